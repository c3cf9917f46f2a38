package remote;

/**
 * Host of JoystickVmine sticks: x and y in -1..1, servo 1 or 2 from the view id; (300, 300, 0) on
 * release.
 */
public interface JoystickListener {
    void onJoystickMoved(float x, float y, int servo);
}
