package com.syrator.lockscreen.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Process-wide singleton that reads the state of the phone's own keyguard.
 */
public class LockscreenUtil {

    private static LockscreenUtil sInstance = null;
    private final Context mContext;

    private LockscreenUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LockscreenUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockscreenUtil(context);
        }
        return sInstance;
    }

    /**
     * True when the phone's own keyguard is secured by a PIN, pattern or password.
     */
    public boolean isStandardKeyguardState() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }
}
