package joystick;

/**
 * Joystick moves: angle in degrees counter-clockwise from the right, strength 0-100.
 */
public interface MoveListener {
    void onJoystickMoved(int angle, int strength);
}
