/*
 * Process-wide singleton that starts and stops LockscreenService. The first call to getInstance
 * fixes the context for the rest of the process and later contexts are ignored; if that first
 * context is null, mContext stays null.
 */
package com.syrator.lockscreen.utils;

import android.content.Context;
import android.content.Intent;

public class LockscreenController {

    private static LockscreenController mLockscreenInstance = null;
    private Context mContext = null;

    private LockscreenController() {
        mContext = null;
    }

    private LockscreenController(Context context) {
        mContext = context;
    }

    public static LockscreenController getInstance(Context context) {
        if (mLockscreenInstance == null) {
            if (context != null) {
                mLockscreenInstance = new LockscreenController(context);
            } else {
                mLockscreenInstance = new LockscreenController();
            }
        }
        return mLockscreenInstance;
    }

    public void startLockscreenService() {
        mContext.startService(new Intent(mContext, LockscreenService.class));
    }

    /**
     * If the service has a live instance, it is stopped through that instance and its onFinish
     * runs; otherwise the stored context sends the stop request.
     */
    public void stopLockscreenService() {
        if (LockscreenService.getInstance() != null) {
            LockscreenService.getInstance().stopService(new Intent(mContext, LockscreenService.class));
            LockscreenService.getInstance().onFinish();
        } else {
            mContext.stopService(new Intent(mContext, LockscreenService.class));
        }

    }

}
