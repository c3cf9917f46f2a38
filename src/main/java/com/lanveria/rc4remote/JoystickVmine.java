/*
 * Draws a joystick knob on a transparent SurfaceView and reports the knob's position as normalized
 * offsets. surfaceCreated works out the center and the two radii from the view size and draws the
 * knob at rest. onTouch then clamps each touch point to a square of half-width outerRadius around
 * the center, redraws the knob there, and passes x and y offsets in -1..1 to joystickCallback with
 * a servo number taken from the view id. A release or cancel sends a fixed out-of-range pair
 * instead, and the static MainActivity.joystickActive flag is true while a touch is in progress.
 */
package com.lanveria.rc4remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import remote.JoystickListener;

public class JoystickVmine extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    public float centerX;
    public float centerY;
    public float outerRadius;
    public float knobRadius;
    /**
     * Receives every move and release report; it is assigned only in the constructor.
     */
    public JoystickListener joystickCallback;

    public JoystickVmine(Context context, AttributeSet attrs){
        super(context, attrs);
        // Putting the surface on top with a transparent pixel format lets the layout behind it
        // show through around the knob.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Registering as the holder callback makes surfaceCreated run once the surface exists;
        // that call sets the center and radii that drawKnob and onTouch read, which are all zero
        // before then.
        getHolder().addCallback(this);
        setOnTouchListener(this);
        // joystickCallback stays null unless the hosting context implements JoystickListener.
        if(context instanceof JoystickListener) joystickCallback = (JoystickListener) context;
    }

    /**
     * Redraws the whole surface with only the knob on it. It clears to transparent, then draws the
     * servo's drawable as a square of side 2*knobRadius centered on (posX, posY). Nothing is drawn
     * while the surface is not valid, and lockCanvas must stay paired with unlockCanvasAndPost.
     */
    public final void drawKnob(float posX, float posY){
        if(getHolder().getSurface().isValid())
        {
            Canvas myCanvas = this.getHolder().lockCanvas();
            Paint colors = new Paint();
            myCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            colors.setARGB(0, 0, 0, 0);
            myCanvas.drawRect((centerX - outerRadius), (centerY - outerRadius), (centerX + outerRadius), (centerY + outerRadius), colors);
            Drawable d;
            // Views whose id maps to servo 1 or 2 each get their own image, and any other id gets
            // the fallback image.
            if(getRecievedServoNumber(this.getId()) == 1){
                d = getResources().getDrawable(R.drawable.servo1top, getResources().newTheme());
            }
            else if(getRecievedServoNumber(this.getId()) == 2){
                d = getResources().getDrawable(R.drawable.servo3top, getResources().newTheme());
            }
            else{ d = getResources().getDrawable(R.drawable.servonotidentified, getResources().newTheme());
            }
            d.setBounds((int) (posX - knobRadius), (int) (posY - knobRadius), (int) (posX + knobRadius), (int) (posY + knobRadius));
            d.draw(myCanvas);

            getHolder().unlockCanvasAndPost(myCanvas);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {   // called when surface view is created
        // These are integer divisions whose fractions are dropped before the float assignment: a
        // 600x400 view gives a center of (300, 200), an outerRadius of 400/3 = 133 and a
        // knobRadius of 400/8 = 50.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        outerRadius = (Math.min(getWidth(), getHeight())) / 3;
        knobRadius = (Math.min(getWidth(), getHeight())) / 8;
        drawKnob(centerX, centerY);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public final boolean onTouch(View v, MotionEvent e){ // called when surface in touched
        // constrain knob to inside of the joystick area
        if(v.equals(this)) {
            // Every action other than up or cancel, including down and move, counts as an active
            // drag.
            if (e.getAction() != MotionEvent.ACTION_UP && e.getAction() != MotionEvent.ACTION_CANCEL) {
                MainActivity.joystickActive = true;
                // The clamp works on a square, not a circle. Inside both bounds the touch is used
                // as it is; otherwise each axis that is out of bounds is pinned to center plus or
                // minus outerRadius on its own side.
                if (Math.abs(e.getX() - centerX) < outerRadius && Math.abs(e.getY() - centerY) < outerRadius) {
                    drawKnob(e.getX(), e.getY());
                    // Offsets are divided by outerRadius, so with a center of (300, 200) and a
                    // radius of 133, a touch at (366.5, 200) sends 0.5 and 0. Screen y grows
                    // downward, so a positive y means below center.
                    float anglePositionX = (e.getX() - centerX) / outerRadius;
                    float anglePositionY = (e.getY() - centerY) / outerRadius;
                    int servoNumber = getRecievedServoNumber(this.getId());
                    joystickCallback.onJoystickMoved(anglePositionX, anglePositionY, servoNumber); // sends this angle to other code
                } else if (Math.abs(e.getX() - centerX) >= outerRadius && Math.abs(e.getY() - centerY) >= outerRadius) {
                    // (dx / |dx|) is the sign of the offset, so the point lands exactly on the
                    // edge: x = 500 with center 300 gives 1 * 133 + 300 = 433, which is sent as
                    // 1.0.
                    float artificialX = ((e.getX() - centerX)/Math.abs(e.getX() - centerX) * outerRadius) + centerX;
                    float artificialY = ((e.getY() - centerY)/Math.abs(e.getY() - centerY) * outerRadius) + centerY;
                    drawKnob(artificialX, artificialY);

                    float anglePositionX = (artificialX - centerX) / outerRadius;
                    float anglePositionY = (artificialY - centerY) / outerRadius;
                    int servoNumber = getRecievedServoNumber(this.getId());
                    joystickCallback.onJoystickMoved(anglePositionX, anglePositionY, servoNumber);
                } else if (Math.abs(e.getX() - centerX) >= outerRadius) {
                    float artificialX = ((e.getX() - centerX)/Math.abs(e.getX() - centerX) * outerRadius) + centerX;
                    drawKnob(artificialX, e.getY());

                    float anglePositionX = (artificialX - centerX) / outerRadius;
                    float anglePositionY = (e.getY() - centerY) / outerRadius;
                    int servoNumber = getRecievedServoNumber(this.getId());
                    joystickCallback.onJoystickMoved(anglePositionX, anglePositionY, servoNumber);
                } else if (Math.abs(e.getY() - centerY) >= outerRadius) {
                    float artificialY = ((e.getY() - centerY)/Math.abs(e.getY() - centerY) * outerRadius) + centerY;
                    drawKnob(e.getX(), artificialY);

                    float anglePositionX = (e.getX() - centerX) / outerRadius;
                    float anglePositionY = (artificialY - centerY) / outerRadius;
                    int servoNumber = getRecievedServoNumber(this.getId());
                    joystickCallback.onJoystickMoved(anglePositionX, anglePositionY, servoNumber);
                }
            } else {
                // On release or cancel both axes are sent as 300 with servo number 0. 300 lies
                // outside the -1..1 range that the move branches produce.
                int servoNumber = 0;
                joystickCallback.onJoystickMoved(300, 300, servoNumber);
                MainActivity.joystickActive = false;
            }
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;

    }
    /**
     * Maps a view id to a servo number: R.id.p gives 1, R.id.g gives 2, and any other id gives 0.
     * drawKnob and onTouch both pass this view's own id.
     */
    public static int getRecievedServoNumber(int idOfButton){
        if(idOfButton == R.id.p)
            return 1;
        else if(idOfButton == R.id.g)
            return 2;
        else return 0; // unknown view id
    }
}
