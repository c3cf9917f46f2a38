/*
 * Full-screen landscape remote screen that keeps the display on and sets its control layout
 * direction from the stored hand preference. Each button, image and joystick gets a listener built
 * from this activity plus an index that selects its action. The status button starts green when
 * MainActivity.connectionState is 2 and red otherwise; later changes go through sendStateMessage
 * to the StatusHandler built in onCreate. handler, companion and lastState are static, so each
 * onCreate replaces them for every caller.
 */
package com.lanveria.rc4remote;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import common.RemoteCompanion;
import ui.StatusHandler;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import app.remote.AdvanceTouchListener;
import app.remote.AdvanceClickListener;
import app.remote.JoystickCallbackAdvance;
import app.remote.ActionClickListener;

public class AdvanceRemote extends AppCompatActivity {
	/**
	 * Set by startBlinkAnimation and cleared by stopBlinkAnimation, so a running blink is not
	 * restarted.
	 */
	public boolean blinking = false;
	public boolean secondMode = false;
	/**
	 * Static so the static sendStateMessage can reach it; it stays null until onCreate runs, so no
	 * state change may be posted before then.
	 */
	public static StatusHandler handler;
	public static RemoteCompanion companion;
	public static String deviceAddress;
	public static String statusText;
	public SharedPreferences.Editor editor;
	public View constraint1;

	public Button hands, button61, button51, button91, button81, button11s, m1in, m1down, m2in, m2down,
			s3in, s3down, s4in, s4down;
	public ImageView button12pink, button13green, button412, button42;
	public JoystickView button17, button20;

	/**
	 * Compared by reference in sendStateMessage. That works for autoboxed true and false, because
	 * boxing always yields the shared Boolean.TRUE and Boolean.FALSE instances.
	 */
	public static Boolean lastState;

    public Button buttonblinka;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companion = new RemoteCompanion(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_advance_remote);
		// Android R and later hide the status bar through the insets controller; older versions
		// use the full-screen window flag instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsetsController controller = getWindow().getInsetsController();
			if (controller != null) {
				controller.hide(WindowInsets.Type.statusBars());
			}
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// region findviews
		constraint1 = findViewById(R.id.constraint1);
		hands = findViewById(R.id.hands);
		button61 = findViewById(R.id.button61);
		button51 = findViewById(R.id.button51);
		button91 = findViewById(R.id.button91);
		button81 = findViewById(R.id.button81);
		button11s = findViewById(R.id.button11s);
		button12pink = findViewById(R.id.button12pink);
		button13green = findViewById(R.id.button13green);
		m1in = findViewById(R.id.m1in);
		m1down = findViewById(R.id.m1down);
		m2down = findViewById(R.id.m2down);
		m2in = findViewById(R.id.m2in);
		s3in = findViewById(R.id.s3in);
		s3down = findViewById(R.id.s3down);
		s4in = findViewById(R.id.s4in);
		s4down = findViewById(R.id.s4down);
		button412 = findViewById(R.id.button412);

		buttonblinka = findViewById(R.id.buttonblinka);
		button42 = findViewById(R.id.button42);
		button17 = findViewById(R.id.button17);
		button20 = findViewById(R.id.button20);
		ImageView imageView9 = findViewById(R.id.imageView9);

		SharedPreferences preferences = getSharedPreferences("hand", MODE_PRIVATE);
		// A missing preference reads as 1 and lays the controls out right-to-left; 0 gives
		// left-to-right, and any other value keeps the layout's own direction.
		int handSide = preferences.getInt("hand", 1);
		if (handSide == 1) {
			constraint1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else if (handSide == 0) {
			constraint1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		// endregion

		// region on click , on touch button
		imageView9.setOnClickListener(new AdvanceClickListener(this, 2));

		button11s.setOnClickListener(new ActionClickListener(0));

		// Each touch listener gets its own index from 0 to 13, which lets one listener class tell
		// the fourteen controls apart; click listeners use their own indices 0 to 2.
		button81.setOnTouchListener(new AdvanceTouchListener(this, 9));
		button91.setOnTouchListener(new AdvanceTouchListener(this, 10));
		button61.setOnTouchListener(new AdvanceTouchListener(this, 11));
		button51.setOnTouchListener(new AdvanceTouchListener(this, 12));

		m1in.setOnTouchListener(new AdvanceTouchListener(this, 13));
		m1down.setOnTouchListener(new AdvanceTouchListener(this, 0));
		m2down.setOnTouchListener(new AdvanceTouchListener(this, 1));
		m2in.setOnTouchListener(new AdvanceTouchListener(this, 2));

		button12pink.setOnTouchListener(new AdvanceTouchListener(this, 3));
		button13green.setOnTouchListener(new AdvanceTouchListener(this, 4));

		s3in.setOnTouchListener(new AdvanceTouchListener(this, 5));
		s3down.setOnTouchListener(new AdvanceTouchListener(this, 6));
		s4down.setOnTouchListener(new AdvanceTouchListener(this, 7));
		s4in.setOnTouchListener(new AdvanceTouchListener(this, 8));

		hands.setOnClickListener(new AdvanceClickListener(this, 0));

		button42.setOnClickListener(new AdvanceClickListener(this, 1));
		// endregion

		// region connection status
		handler = new StatusHandler(this, Looper.getMainLooper(), 2);

		// Green when connectionState is 2, red otherwise; set once here.
		// lastState agrees with it, so that sendStateMessage posts the next change.
		lastState = MainActivity.connectionState == 2;
		if (MainActivity.connectionState == 2) {
			buttonblinka.setBackgroundColor(Color.rgb(0, 255, 0));
		} else {
			buttonblinka.setBackgroundColor(Color.rgb(255, 0, 0));
		}

		// endregion

		// region joystick
		button20.setOnMoveListener(new JoystickCallbackAdvance(this, 0));
		button17.setOnMoveListener(new JoystickCallbackAdvance(this, 1));
		// endregion

	}

	public final void startBlinkAnimation() {
		// Runs only while connectionState is 2 and nothing is blinking: the button fades from
		// transparent to opaque in 20 ms after a 40 ms offset, then reverses and repeats until
		// stopBlinkAnimation clears it.
		if (MainActivity.connectionState == 2 && !blinking) {
			blinking = true;
			AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
			blink.setDuration(20);
			blink.setStartOffset(40);
			blink.setRepeatMode(Animation.REVERSE);
			blink.setRepeatCount(Animation.INFINITE);
			buttonblinka.startAnimation(blink);
		}
	}

	public final void stopBlinkAnimation() {
		blinking = false;
		buttonblinka.clearAnimation();
	}

	// Posts a message to the handler only when the state changes
	public static void sendStateMessage(Boolean newState) {
		// The new value is stored before posting, then sent as what 1 with arg1 1 for false and -1
		// for true; for example, true after false posts (1, -1, -1). A null that differs from
		// lastState fails when it is unboxed.
		if (newState != lastState) {
			lastState = newState;
			Message msg;
			if (!newState) {
				msg = handler.obtainMessage(1, 1, -1);
			} else {
				msg = handler.obtainMessage(1, -1, -1);
			}
			msg.sendToTarget();
		}
	}

}
