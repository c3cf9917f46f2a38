package com.lanveria.rc4remote;

/**
 * Posted 2000 ms after the first back press; puts backPressCount back to 1, so only a second
 * press within that time leaves. The int argument is ignored.
 */
public final class BackPressRunnable implements Runnable {
    public final MainActivity activity;

    public BackPressRunnable(int type, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.backPressCount = 1;
    }
}
