// Stand-in for the virtual joystick widget, which no registry serves: only what this app calls.
package io.github.controlwear.virtual.joystick.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import joystick.MoveListener;

/**
 * A round base with a knob. A touch moves the knob (kept inside the base) and reports the angle in
 * whole degrees 0-359, counter-clockwise from the right (up = 90), and the strength 0-100, the
 * knob's distance from the centre over the base radius. On release the knob returns to the centre
 * and strength 0 is reported.
 */
public class JoystickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MoveListener listener;
    private Drawable button;
    private float knobX, knobY;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void setButtonDrawable(Drawable drawable) {
        button = drawable;
        invalidate();
    }

    // The knob's radius is a quarter of the view's half size, the base takes the rest.
    private float knobRadius() {
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    private float baseRadius() {
        return 3 * knobRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, k = knobRadius();
        paint.setColor(Color.argb(90, 128, 128, 128));
        canvas.drawCircle(cx, cy, baseRadius(), paint);
        float x = cx + knobX, y = cy + knobY;
        if (button != null) {
            button.setBounds((int) (x - k), (int) (y - k), (int) (x + k), (int) (y + k));
            button.draw(canvas);
        } else {
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(x, y, k, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            knobX = knobY = 0;
            invalidate();
            if (listener != null) listener.onJoystickMoved(0, 0);
            return true;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float radius = baseRadius();
        double distance = Math.hypot(dx, dy);
        if (distance > radius) {
            dx *= radius / distance;
            dy *= radius / distance;
        }
        knobX = dx;
        knobY = dy;
        invalidate();
        int angle = ((int) Math.round(Math.toDegrees(Math.atan2(-dy, dx))) + 360) % 360;
        int strength = (int) Math.min(100, distance / radius * 100);
        if (listener != null) listener.onJoystickMoved(angle, strength);
        return true;
    }
}
