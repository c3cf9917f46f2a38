package app.remote;

/**
 * Integer arithmetic shared by the joystick callbacks.
 */
public final class IntMath {
    // a * b * c / d in int arithmetic, so mulDiv(speed, -1, 128, 100) is -(speed * 128 / 100)
    public static int mulDiv(int a, int b, int c, int d) {
        return a * b * c / d;
    }
}
