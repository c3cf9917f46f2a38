/*
 * Full-screen landscape remote screen with two joysticks, a hand toggle and a status button, laid
 * out right-to-left or left-to-right from the stored hand preference. onCreate builds the views,
 * the listeners and a StatusHandler on the main looper, and sets the status colour once from
 * MainActivity.connectionState. Later connection changes reach the screen only through the static
 * sendStateMessage, which needs onCreate to have run first so that handler exists.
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

import app.remote.BasicRemoteClickListener;
import app.remote.JoystickCallbackBasic;

public class BasicRemote extends AppCompatActivity {

    /**
     * Blinks only while connectionState is 2 and no blink has been started: the button fades in
     * over 20 ms after a 40 ms offset, then reverses and repeats indefinitely. Setting blinking
     * keeps later calls from restarting it.
     */
    public final void startBlinkAnimation() {
        if (MainActivity.connectionState == 2 && !blinking) {
            blinking = true;
            AlphaAnimation blink = new AlphaAnimation(0.0F, 1.0F);
            blink.setDuration(20L);
            blink.setStartOffset(40L);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            buttonblink.startAnimation(blink);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companion = new RemoteCompanion(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_basic_remote);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Views must be looked up after setContentView, otherwise findViewById returns null.
        imageView9 = this.findViewById(R.id.imageView9);
        constraint = this.findViewById(R.id.constraint);
        buttonblink = this.findViewById(R.id.buttonblink);
        button32 = this.findViewById(R.id.button32);
        button312 = this.findViewById(R.id.button312);
        hand = this.findViewById(R.id.hand);
        button7 = this.findViewById(R.id.button7);
        button10 = this.findViewById(R.id.button10);
        // One listener class serves imageView9, button32 and hand, told apart by the indices 0, 1
        // and 2.
        imageView9.setOnClickListener(new BasicRemoteClickListener(this, 0));

        // The default 1 means right-to-left, 0 left-to-right, and other
        // values leave the direction unchanged.
        SharedPreferences preferences = this.getSharedPreferences("hand", MODE_PRIVATE);
        int handSide = preferences.getInt("hand", 1);
        if (handSide == 1) {
            constraint.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else if (handSide == 0) {
            constraint.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        button32.setOnClickListener(new BasicRemoteClickListener(this, 1));
        hand.setOnClickListener(new BasicRemoteClickListener(this, 2));

        // Built on the main looper, so the messages from sendStateMessage are handled on the UI
        // thread.
        handler = new StatusHandler(this, Looper.getMainLooper(), 3);

        // Green for connectionState 2, red otherwise; this method sets it only once.
        // lastState agrees with it, so that sendStateMessage posts the next change.
        lastState = MainActivity.connectionState == 2;
        if (MainActivity.connectionState == 2) {
            buttonblink.setBackgroundColor(Color.rgb(0, 255, 0));
        } else {
            buttonblink.setBackgroundColor(Color.rgb(255, 0, 0));
        }

        // region joystick
        button10.setOnMoveListener(new JoystickCallbackBasic(this, 0));
        button7.setOnMoveListener(new JoystickCallbackBasic(this, 1));
        // endregion
    }

    public ImageView imageView9;
    public View constraint;
    public Button buttonblink;
    public ImageView button32, button312;
    public JoystickView button7, button10;
    public Button hand;

    /**
     * Static and shared by every instance; a new onCreate replaces these, and handler stays null
     * until the first onCreate.
     */
    public static StatusHandler handler;
    public static RemoteCompanion companion;
    public static String deviceAddress;
    public static String statusText;
    /**
     * Compared by reference in sendStateMessage, which works because autoboxing true or false
     * always returns the shared Boolean constants.
     */
    public static Boolean lastState;

    public boolean secondMode = false;
    public boolean blinking = false;
    public SharedPreferences.Editor prefsEditor;

    // Posts a message to the handler only when the state changes
    public static void sendStateMessage(Boolean newState) {
        // Stores the new value, then posts what 1 with arg1 1 for false or -1 for true; for
        // example, false after true sends (1, 1, -1). A null newState that differs fails on
        // unboxing.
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
