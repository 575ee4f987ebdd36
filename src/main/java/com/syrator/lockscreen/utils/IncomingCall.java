/*
 * Hides and restores the lock overlay around phone calls by way of LockscreenViewService's static
 * instance. The listener lives in a static field, so it is registered at most once per process,
 * and it calls callIncoming on the receiver instance that created it. Each level catches and logs
 * its own exceptions, so a failure never escapes a broadcast or a telephony callback.
 */
package com.syrator.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * The first broadcast registers a call-state listener, which then serves every call. Ringing hides
 * the lock view and idle shows it again; other states change nothing.
 */
public class IncomingCall extends BroadcastReceiver {

    /**
     * Static, so it outlives each receiver instance; the null check in onReceive uses it to
     * register only once.
     */
    private static PhoneStateListener sCallStateListener = null;

    private Context mContext;

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);

            try {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    callIncoming(false);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                    callIncoming(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the view service is not running. false hides the overlay only if it is
     * currently visible; true shows it unconditionally.
     */
    public void callIncoming(boolean show) {
        try {
            LockscreenViewService viewService = LockscreenViewService.getInstance();
            if (viewService != null) {
                if (!show) {
                    if (viewService.getVisible()) {
                        // Hide view
                        viewService.visibleLockNormal(false);
                    }
                } else {
                    //show view
                    viewService.visibleLockNormal(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mContext = context;

            TelephonyManager telephony =
                    (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

            // Registration happens on the first broadcast only; later broadcasts keep the listener
            // that is already registered.
            if (sCallStateListener == null) {
                sCallStateListener = new MyPhoneStateListener();
                telephony.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }
}
