/*
 * Full-screen activity shown with the lock, which keeps a static reference to its live instance so
 * other components can close it. onCreate turns off window animations and sets the layout;
 * onResume closes it at once when the preference VIEWSERVICE_RUNNING reads "No"; each time it
 * gains focus it re-enters sticky immersive mode. onFinish clears the reference and finishes
 * without a transition.
 */
package com.syrator.lockscreen.utils;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syrator.lockscreen.R;

public class LockActivity extends FragmentActivity {

    private final String TAG = "LockScreenActivity";

    private RelativeLayout mLockscreenMainLayout = null;

    /**
     * Read through getInstance by LockscreenReceiver, which closes any existing lock activity
     * before it starts a new one.
     */
    private static LockActivity sInstance = null;

    public static LockActivity getInstance() {
        return sInstance;
    }

    private void initLockScreenUi() {
        setContentView(R.layout.activity_lock_screen);
        mLockscreenMainLayout = (RelativeLayout) findViewById(R.id.lockscreen_main_layout);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
    }

    private void startViewServiceLock() {
       }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 0 disables window animations, so the lock appears and leaves without a transition.
        window.setWindowAnimations(0);

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);

        // Set here and cleared in onFinish, or in onDestroy when Back or the system closes it.
        sInstance = this;
        initLockScreenUi();
        startViewServiceLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this activity, so a newer instance set before this
        // one is destroyed keeps its reference.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public void onFinish() {
        sInstance = null;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Store.getpreferences(this, "VIEWSERVICE_RUNNING").equalsIgnoreCase("No"))
            onFinish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Suppresses the opening transition each time the activity becomes visible.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on every focus gain, because the system bars can come back while the
            // window lacks focus.
            hideNavigationBar(getWindow().getDecorView());
        }
    }

    public void hideNavigationBar(View iView) {
        try {
            // The sticky immersive flag requires API 19, so older releases leave the bars
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // sticky immersive mode
                iView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
