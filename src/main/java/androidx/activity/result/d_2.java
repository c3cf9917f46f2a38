package androidx.activity.result;

/**
 * Arithmetic helper split out by the decompiler.
 */
public final class d_2 {
    // a * b * c / d in int arithmetic, so e(speed, -1, 128, 100) is -(speed * 128 / 100)
    public static int e(int a, int b, int c, int d) {
        return a * b * c / d;
    }
}
