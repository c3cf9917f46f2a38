/*
 * Full-screen landscape screen that turns two joysticks into four servo angles, storing them both
 * in MainActivity's servoAngle fields and in bytes 7 to 10 of MainActivity.servoPacket. When
 * connected, onCreate centres every angle at 90, marks the joystick active and schedules a
 * DelayedTask. onJoystickMoved, the JoystickListener callback, converts stick positions into
 * angles and packet bytes, then starts or stops the status blink. Connection changes reach the
 * status button through sendStateMessage and the StatusHandler created in onCreate, and lastState
 * keeps a repeated value from being posted twice.
 */
package com.lanveria.rc4remote;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import task.DelayedTask;

import app.remote.JoystickServosClickListener;
import app.remote.JoystickServoUpdater;
import app.remote.TouchButtonListener;
import app.remote.ActionClickListener;
import remote.JoystickListener;

public class JoystickServos extends AppCompatActivity
 implements JoystickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companion = new RemoteCompanion(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_joystick_servos);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsetsController controller = getWindow().getInsetsController();
			if (controller != null) {
				controller.hide(WindowInsets.Type.statusBars());
			}
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		constraint2 = findViewById(R.id.constraint2);
		handservo = findViewById(R.id.handservo);
		button11sservo = findViewById(R.id.button11sservo);
		button12pinkservo = findViewById(R.id.button12pinkservo);
		button13greenservo = findViewById(R.id.button13greenservo);
		button412servo = findViewById(R.id.button412servo);
		button6 = findViewById(R.id.button6);
		ImageView imageView9 = findViewById(R.id.imageView9);
		buttonblinkaservo = findViewById(R.id.buttonblinkaservo);
		servo = findViewById(R.id.servo);
		button17servo = findViewById(R.id.button17servo);
		button20servo = findViewById(R.id.button20servo);
		// A missing preference reads as 1, giving right-to-left; 0 gives left-to-right, and other
		// values keep the layout's direction.
		SharedPreferences preferences = getSharedPreferences("hand", MODE_PRIVATE);
		int handSide = preferences.getInt("hand", 1);
		if (handSide == 1) {
			constraint2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else if (handSide == 0) {
			constraint2.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		button6.setOnClickListener(new JoystickServosClickListener(this, 1));

		// Only when connectionState is 2 do the angles and packet bytes start centred at 90 before
		// any stick input arrives.
		if (MainActivity.connectionState == 2) {
			// Center all servos
			MainActivity.servoAngle1 = 90;
			MainActivity.servoAngle2 = 90;
			MainActivity.servoAngle3 = 90;
			MainActivity.servoAngle4 = 90;

			byte[] servoPacket = MainActivity.servoPacket;
			// Bytes 7 to 10 hold servoAngle2, servoAngle1, servoAngle3 and servoAngle4 in that
			// order, the same positions onJoystickMoved writes.
			servoPacket[7] = 90;
			servoPacket[8] = 90;
			servoPacket[9] = 90;
			servoPacket[10] = 90;

			MainActivity.joystickActive = true;

			// DelayedTask 3 runs on the main looper 21 ms later, by which time joystickActive is
			// already true.
			new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(3), 21);
		}

		// region on click , on touch button
		imageView9.setOnClickListener(new JoystickServosClickListener(this, 2));
		button11sservo.setOnClickListener(new ActionClickListener(2));

		// TouchButtonListener takes the index first and the activity second, the reverse of the
		// other listener classes.
		button12pinkservo.setOnTouchListener(new TouchButtonListener(0, this));
		button13greenservo.setOnTouchListener(new TouchButtonListener(1, this));

		handservo.setOnClickListener(new JoystickServosClickListener(this, 3));

		servo.setOnClickListener(new JoystickServosClickListener(this, 0));

		handler = new StatusHandler(this, Looper.getMainLooper(), 4);

		// lastState matches the colour chosen below, so sendStateMessage posts only a later
		// change.
		lastState = MainActivity.connectionState == 2;
		if (MainActivity.connectionState == 2) {
			buttonblinkaservo.setBackgroundColor(Color.rgb(0, 255, 0));
		} else {
			buttonblinkaservo.setBackgroundColor(Color.rgb(255, 0, 0));

		}

		// endregion

		// region joystick
		button20servo.setOnMoveListener(new JoystickServoUpdater(this, 0));
		button17servo.setOnMoveListener(new JoystickServoUpdater(this, 1));
	}

	@Override
	public final void onJoystickMoved(float xValue, float yValue, int servoIndex) {
		// The exact call (300, 300, 0) skips the angle updates and goes straight to
		// stopBlinkAnimation.
		if (servoIndex != 0 || xValue != 300 || yValue != 300) {
			// Clamp the vertical value
			float limitedY = Math.abs(yValue) >= 97 ? 97 : yValue;
			// X is scaled by 100 and Y by -100, which flips the vertical sign; each angle is 90 +
			// 0.9 × scaled value, so X 0.5 gives 135 and Y 0.5 gives 45.
			float scaledX = xValue * 1 * 100;
			float scaledY = limitedY * -1 * 100;

			// Angles update only with connectionState 2 and angleUpdatesEnabled set; index 1 maps Y to
			// angle 1 and byte 8, and X to angle 2 and byte 7.
			if (servoIndex == 1 && MainActivity.connectionState == 2 && MainActivity.angleUpdatesEnabled) {
				int calculatedValue2 = (int) (90 + (scaledY * 0.9));
				// For an int, % 1 is always 0, so this step leaves the value unchanged.
				int adjust2 = calculatedValue2 % 1;
				if (adjust2 < 1) {
					calculatedValue2 = calculatedValue2 - adjust2;
				} else {
					calculatedValue2 = calculatedValue2 + (1 - adjust2);
				}
				MainActivity.servoAngle1 = calculatedValue2;
				// The byte cast keeps the low 8 bits, so an angle of 135 is stored as -121 and
				// reads back as 135 when treated as unsigned.
				MainActivity.servoPacket[8] = (byte) calculatedValue2;

				calculatedValue2 = (int) (90 + (scaledX * 0.9));
				adjust2 = calculatedValue2 % 1;
				if (adjust2 < 1) {
					calculatedValue2 = calculatedValue2 - adjust2;
				} else {
					calculatedValue2 = calculatedValue2 + (1 - adjust2);
				}
				MainActivity.servoAngle2 = calculatedValue2;
				MainActivity.servoPacket[7] = (byte) calculatedValue2;
				// Byte 6 is zeroed on every angle update from either stick.
				MainActivity.servoPacket[6] = 0;
			} else if (servoIndex == 2 && MainActivity.connectionState == 2 && MainActivity.angleUpdatesEnabled) {
				int calculatedValue3 = (int) (90 + (scaledY * 0.9));
				int adjust3 = calculatedValue3 % 1;
				if (adjust3 < 1) {
					calculatedValue3 = calculatedValue3 - adjust3;
				} else {
					calculatedValue3 = calculatedValue3 + (1 - adjust3);
				}
				MainActivity.servoAngle3 = calculatedValue3;
				MainActivity.servoPacket[9] = (byte) calculatedValue3;

				calculatedValue3 = (int) (90 + (scaledX * 0.9));
				adjust3 = calculatedValue3 % 1;
				if (adjust3 < 1) {
					calculatedValue3 = calculatedValue3 - adjust3;
				} else {
					calculatedValue3 = calculatedValue3 + (1 - adjust3);
				}
				MainActivity.servoAngle4 = calculatedValue3;
				MainActivity.servoPacket[10] = (byte) calculatedValue3;
				MainActivity.servoPacket[6] = 0;

			}

			// After any non-sentinel move the blink starts only while joystickActive is true;
			// otherwise the method falls through and stops it.
			if (MainActivity.joystickActive) {
				startBlinkAnimation();
				return;
			}
		}
		stopBlinkAnimation();
	}

    /**
     * Uses animationStarted as its guard: it blinks only while connected and not already blinking,
     * fading in over 20 ms after a 40 ms offset, then reversing and repeating indefinitely.
     */
    public final void startBlinkAnimation() {
        if (MainActivity.connectionState == 2 && !animationStarted) {
            animationStarted = true;
            AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
            blink.setDuration(20);
            blink.setStartOffset(40);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            buttonblinkaservo.startAnimation(blink);
        }
    }

	// Posts a message to the handler only when the state changes
	public static void sendStateMessage(Boolean newState) {
		// The new value is stored first, then posted as what 1 with arg1 1 for false or -1 for
		// true; a null that differs from lastState fails on unboxing.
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

    /**
     * Clearing animationStarted lets the next startBlinkAnimation call begin a new blink.
     */
    public final void stopBlinkAnimation() {
        animationStarted = false;
        buttonblinkaservo.clearAnimation();
    }

	public ImageView button412servo;
	public Button buttonblinkaservo;
	public Button handservo, button6, button11sservo;
	public ImageView servo, button12pinkservo, button13greenservo;

	public JoystickView button17servo, button20servo;

	public View constraint2;
	public SharedPreferences.Editor prefsorder;

	public boolean secondMode = false;
	public Boolean buttonMode = Boolean.FALSE;
	public boolean animationStarted = false;
	/**
	 * Static, so the static sendStateMessage can reach it; it stays null until onCreate runs.
	 */
	public static StatusHandler handler;
	public static RemoteCompanion companion;
	public static String deviceAddress;
	public static String statusText;
	public static Boolean lastState;


}
