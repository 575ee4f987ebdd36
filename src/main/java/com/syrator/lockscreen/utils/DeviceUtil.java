/*
 * Short vibration helpers that get the system Vibrator from the given context: runVibrate buzzes
 * for 500 ms and runVibrateDot for 50 ms.
 */
package com.syrator.lockscreen.utils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {

    // 온 바이브레이터
    public static void runVibrate(Context context) {
        Vibrator vibe = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibe.vibrate(500);
    }

    public static void runVibrateDot(Context context) {
        Vibrator vibe = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibe.vibrate(50);

    }
}
