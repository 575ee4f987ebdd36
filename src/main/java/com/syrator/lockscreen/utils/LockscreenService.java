package com.syrator.lockscreen.utils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a LockscreenReceiver registered for screen off and on while it runs; screen-off reaches
 * only registered receivers. getInstance gives the running service, from onCreate until it ends.
 */
public class LockscreenService extends Service {

    private static LockscreenService sInstance = null;
    private LockscreenReceiver mReceiver = null;

    public static LockscreenService getInstance() {
        return sInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mReceiver = new LockscreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Turns the lock off at once, without waiting for onDestroy, then stops the service.
     */
    public void onFinish() {
        release();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Runs once, whichever of onFinish and onDestroy comes first.
     */
    private void release() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        sInstance = null;
    }
}
