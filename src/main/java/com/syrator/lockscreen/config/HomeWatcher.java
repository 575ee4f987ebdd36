package com.syrator.lockscreen.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrator.lockscreen.utils.OnHomePressedListener;

/**
 * Tells its listener when Home is pressed or long-pressed, which the system announces by closing
 * its dialogs with a "reason" extra. It watches only between startWatch and stopWatch.
 */
public class HomeWatcher {

    private final Context mContext;
    private OnHomePressedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Throws IllegalArgumentException when the watch was not started.
     */
    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
