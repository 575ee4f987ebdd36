/*
 * Detects whether navigation keys take up screen space by comparing the display's real size with
 * its usable size. The measured height difference is kept in a static field for later layout code.
 */
package com.syrator.lockscreen.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class StaticMethod {

    /**
     * Stays 0 until hasSoftKeys runs, and is overwritten on every call.
     */
    public static int sSoftKeyHeight = 0;

    public static int getSoftKeyHeight() {
        return sSoftKeyHeight;
    }

    /**
     * Check whether device has soft keys
     *
     * @return true when the real display is larger than the usable display area
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Only the height difference is stored. If only the width differs, the method returns true
        // while the stored height is 0. Example: real 1920 minus usable 1794 stores 126.
        sSoftKeyHeight = realHeight - displayHeight;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
}
