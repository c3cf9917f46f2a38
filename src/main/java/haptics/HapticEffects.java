package haptics;

import android.os.VibrationEffect;

public final class HapticEffects {
    // The same 107 ms buzz as vibrate(107) below API 26.
    public static VibrationEffect feedbackEffect() {
        return VibrationEffect.createOneShot(107, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
