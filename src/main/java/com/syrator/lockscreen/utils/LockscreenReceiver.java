/*
 * Turns screen-off, boot-completed and quick-boot power-on broadcasts into a shown lock screen,
 * but only while the lock setting in Store is enabled. Both boot actions first start
 * LockscreenService through LockscreenController. Showing the lock closes any existing
 * LockActivity, makes the overlay service visible or starts it, then launches a fresh LockActivity
 * in a new task.
 */
package com.syrator.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LockscreenReceiver extends BroadcastReceiver {

    private Context mContext;

    private void startLockscreenActivity() {

        // The old activity is finished first, so only the newly launched one stays open.
        if (LockActivity.getInstance() != null) {
            LockActivity.getInstance().onFinish();
        }

        // A running overlay service is made visible again; otherwise it is started.
        if (LockscreenViewService.getInstance() != null) {
            LockscreenViewService.getInstance().visibleLock(true);
        } else {
            mContext.startService(new Intent(mContext, LockscreenViewService.class));
        }

        Intent intent = new Intent(mContext, LockActivity.class);
        // A new-task flag is required to start an activity from a receiver's context, which is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public boolean isLockScreenAble(Context iContext) {
        return Store.isAppLockEnabled(iContext);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("tag", intent.getAction().toString());
        Log.d("tag", "" + isLockScreenAble(context));
        if (context == null) {
            return;
        }

        // When the lock is disabled, every action is ignored, including the boot actions that
        // would start the service.
        if (!isLockScreenAble(context)) {
            return;
        }

        mContext = context;

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            startLockscreenActivity();
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            LockscreenController.getInstance(mContext).startLockscreenService();
            startLockscreenActivity();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // nothing to do when the screen turns on
        } else if (intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
            LockscreenController.getInstance(mContext).startLockscreenService();
            startLockscreenActivity();
        }
    }
}
