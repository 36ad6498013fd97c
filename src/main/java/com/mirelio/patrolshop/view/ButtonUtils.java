/*
 * Throttles taps app-wide through one static timestamp shared by every caller. A call within 1000
 * ms of the last accepted call returns true and leaves the timestamp unchanged.
 */
package com.mirelio.patrolshop.view;

/**
 * Drops a second tap that follows the last accepted one too closely, so a screen is not started
 * twice.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: a call accepted at t=5000 makes a call at 5600 return true, while a call at
        // 6000 is accepted. A clock set backwards gives a negative difference and is accepted.
        if (lastClickTime != 0 && timeD >= 0 && timeD < DIFF) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
