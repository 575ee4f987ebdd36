/*
 * Runs a started service that inflates a lock-screen layout, adds it as a system overlay window
 * through the WindowManager and wires a slide-to-unlock SeekBar onto it. onCreate stores the
 * context and instance in static fields and then runs initState, initView and attachLockScreenView
 * in that order. Other code reaches the service through getInstance and shows or hides the overlay
 * with visibleLock or visibleLockNormal. Unlocking hides the overlay, finishes LockActivity if one
 * exists and opens the home screen. dettachLockScreenView removes the window and stops the service
 * using the start id saved by onStartCommand. Background, slide color, sound and vibration choices
 * come from Store.
 */
package com.syrator.lockscreen.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

import com.nineoldandroids.animation.ObjectAnimator;
import com.syrator.lockscreen.R;

public class LockscreenViewService extends Service {

    /**
     * Set to the service itself in onCreate. The seek-bar callbacks and the Store reads go through
     * it, so nothing that uses it may run before onCreate.
     */
    private static Context mContext = null;
    /**
     * Returned by getInstance. It is null until the first onCreate, and onDestroy does not clear
     * it.
     */
    private static LockscreenViewService mLockscreenViewService;
    /**
     * Handler created in onCreate, which runs on the main thread, so its messages are handled on
     * the UI thread.
     */
    private static SendMassgeHandler mMainHandler = null;
    private final int LOCK_OPEN_OFFSET_VALUE = 50;
    MediaPlayer mPlayer;
    /**
     * Intrinsic pixel width of the slider thumb drawable, measured in settingLockView. Touches on
     * the seek bar that begin to the right of this x are consumed.
     */
    int thumbWidth = 0;
    LayoutInflater mInflater = null;
    public WindowManager mWindowManager;
    Tee slideLabel;
    SeekBar seekbar;
    DigitalClock digitalClock;
    /**
     * Built by initState. attachLockScreenView only checks that it is non-null, because the window
     * itself is added with getCoverLayoutParams.
     */
    private WindowManager.LayoutParams mParams;
    private View mLockscreenView = null;
    private boolean mIsLockEnable = false;
    private boolean mIsSoftkeyEnable = false;
    /**
     * The latest start id. stopSelf(int) stops the service only if no later start has arrived
     * since this id was recorded.
     */
    private int mServiceStartId = 0;

    public LockscreenViewService() {
    }

    /**
     * Adds the overlay only after initState and initView have set the window manager, params and
     * view. settingLockView must run after the view exists, because it looks up child views and
     * installs the listeners.
     */
    private void attachLockScreenView() {
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            hideNavigationBar();
            mWindowManager.addView(mLockscreenView, getCoverLayoutParams());
            settingLockView();
            setupData();
        }
    }

    /**
     * Acts only on true; false leaves the view as it is. If any refresh step throws, for example
     * because digitalClock is still null before settingLockView has run, the view is hidden
     * instead.
     */
    private void changeBackGroundLockView(boolean isVisible) {
        if (isVisible) {
            try {
                mLockscreenView.setVisibility(View.VISIBLE);
                digitalClock.forceRefersh();
                slideLabel.setTextColor(Store.getSlideColor(mContext));
                mLockscreenView.setBackgroundResource(Store.getBackgroundResource(this));
            } catch (Exception e) {
                e.printStackTrace();
                mLockscreenView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds portrait-shaped full-screen params: width is the smaller display side and height the
     * larger. For example, landscape metrics of 1920x1080 give width 1080 and height 1920.
     */
    private WindowManager.LayoutParams getCoverLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // hasSoftKeys also stores the soft-key height, so it must run before getSoftKeyHeight is
        // read below.
        if (StaticMethod.hasSoftKeys(mContext, mWindowManager)) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);

            int deviceHeight = displaymetrics.heightPixels;
            int deviceWidth = displaymetrics.widthPixels;

            layoutParams.y = 0;
            layoutParams.width = Math.min(deviceWidth, deviceHeight);
            // Extends the window over the navigation-key area. For example, real height 1920 and
            // usable height 1794 give 1794 + 126 = 1920.
            layoutParams.height = Math.max(deviceWidth, deviceHeight) + StaticMethod.getSoftKeyHeight();

            layoutParams.gravity = Gravity.TOP;
            // Unlike the other branch, this set leaves out FLAG_NOT_FOCUSABLE,
            // FLAG_TRANSLUCENT_STATUS and FLAG_FORCE_NOT_FULLSCREEN, so this window can take input
            // focus.
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.flags = flags;
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            layoutParams.format = PixelFormat.TRANSLUCENT;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);

            int deviceHeight = displaymetrics.heightPixels;
            int deviceWidth = displaymetrics.widthPixels;

            layoutParams.y = 0;
            layoutParams.width = Math.min(deviceWidth, deviceHeight);
            layoutParams.height = Math.max(deviceWidth, deviceHeight);

            layoutParams.gravity = Gravity.TOP;
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.flags = flags;
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            layoutParams.format = PixelFormat.TRANSLUCENT;
        }
        return layoutParams;
    }

    public static LockscreenViewService getInstance() {
        return mLockscreenViewService;
    }

    private void initState() {
        // Stored in mIsLockEnable.
        mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                flags, PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Assigning flags here replaces the three flags passed to the constructor instead of
            // adding to them.
            mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        }
    }

    /**
     * Both objects are created lazily and reused. The layout is inflated with no parent because it
     * becomes the root of its own window.
     */
    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(
                    LAYOUT_INFLATER_SERVICE);
        }

        if (mLockscreenView == null) {
            mLockscreenView = mInflater.inflate(R.layout.lock_screen_view, null);
        }
    }

    private void settingLockView() {
        if (StaticMethod.hasSoftKeys(mContext, mWindowManager)) {
            View view = mLockscreenView.findViewById(R.id.lock_screen_bottom_bar);
            // Pads the bottom bar by the soft-key height above and below, so the slider sits clear
            // of the navigation keys that the enlarged window covers.
            view.setPadding(0, StaticMethod.getSoftKeyHeight(), 0, StaticMethod.getSoftKeyHeight());
        }
        thumbWidth = getResources().getDrawable(R.mipmap.slider).getIntrinsicWidth();
        digitalClock = (DigitalClock) mLockscreenView.findViewById(R.id.clock_view);
        seekbar = (SeekBar) mLockscreenView.findViewById(R.id.slider_seekbar);
        slideLabel = (Tee) mLockscreenView.findViewById(R.id.slider_text);
        slideLabel.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "hel_light.ttf"));
        slideLabel.setTextColor(Store.getSlideColor(this));
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            private boolean isInvalidMove;

            // Swallows gestures that start to the right of the thumb
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Example: with thumbWidth 60, a press at x=200 sets the flag, so the
                        // press and its following MOVE and UP events are all consumed and a tap on
                        // the track cannot jump the thumb. Other actions, such as CANCEL, always
                        // pass through.
                        isInvalidMove = event.getX() > thumbWidth;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;

                    default:
                        return false;
                }
                return isInvalidMove;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (Store.isVibrationEnabled(mContext)) {
                    DeviceUtil.runVibrateDot(mContext);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fades the hint text as the thumb moves: progress 0 gives alpha 1, 25 gives 0.5
                // and 50 gives 0.
                slideLabel.setAlpha(1f - progress * 0.02f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 70 is the unlock threshold: 69 animates back to 0 through the "progress"
                // property, while 70 or more unlocks.
                if (seekBar.getProgress() < 70) {
                    ObjectAnimator customAnimator = ObjectAnimator.ofInt(seekBar, "progress", 0);
                    customAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    customAnimator.setDuration(getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
                    customAnimator.start();
                } else {
                    if (Store.isVibrationEnabled(mContext)) {
                        DeviceUtil.runVibrateDot(mContext);
                    }
                    if (Store.isSoundEnabled(mContext)) {
                        // A new player is created for each unlock and the one before it is
                        // released; onDestroy releases whichever one mPlayer holds.
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        mPlayer = MediaPlayer.create(mContext, R.raw.unlock_sound);
                        mPlayer.start();
                    }
                    unlocked();
                    // Resets the slider for the next time the overlay is shown; through
                    // onProgressChanged this also restores the label alpha to 1.
                    seekBar.setProgress(0);
                }
            }
        });

        mLockscreenView.setBackgroundResource(Store.getBackgroundResource(this));
    }

    /**
     * visibleLock(false) hides the overlay and records "No". FLAG_ACTIVITY_NEW_TASK is needed
     * because the home activity is started from a service context, not an activity.
     */
    public void unlocked() {
        if (LockActivity.getInstance() != null) {
            LockActivity.getInstance().onFinish();
        }
        visibleLock(false);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void changeBackground() {
    }

    /**
     * Removes the window and nulls the view and window manager, so a later visibleLock(true)
     * rebuilds everything. It returns false and does nothing if it has already run.
     */
    public boolean dettachLockScreenView() {
        boolean isDettached = false;
        if (mWindowManager != null && mLockscreenView != null) {
            if (LockActivity.getInstance() != null) {
                LockActivity.getInstance().onFinish();
            }
            mWindowManager.removeView(mLockscreenView);
            mLockscreenView = null;
            mWindowManager = null;
            stopSelf(mServiceStartId);
            isDettached = true;
        }
        return isDettached;
    }

    /**
     * Requires the view to exist; after dettachLockScreenView it is null.
     */
    public boolean getVisible() {
        return mLockscreenView.getVisibility() == View.VISIBLE;
    }

    /**
     * Exceptions are caught and printed, so callers continue even if the view is missing.
     */
    public void hideNavigationBar() {
        try {
            // KitKat and later hide the bars in sticky immersive mode. From Ice Cream Sandwich to
            // Jelly Bean the bars are hidden directly. Older versions get no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set first because initState and the later steps read mContext.
        mContext = this;
        mLockscreenViewService = this;
        mMainHandler = new SendMassgeHandler();

        // The null check keeps the view from being added twice if the window manager is already
        // set.
        if (mWindowManager == null) {
            initState();
            initView();
            attachLockScreenView();
        }
        Store.savePreferences(mContext, "VIEWSERVICE_RUNNING", "Yes");
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
        if (LockActivity.getInstance() != null) {
            LockActivity.getInstance().onFinish();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStartId = startId;
        // START_NOT_STICKY means the system does not recreate the service after it kills it.
        return START_NOT_STICKY;
    }

    public void setupData() {
    }

    public void showNavigationBar() {
        mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * true refreshes and shows an existing view, or rebuilds and attaches one if the view was
     * detached, then hides the system bars. false records "No" and hides the view, which must
     * exist.
     */
    public void visibleLock(boolean isLock) {
        if (isLock) {
            Store.savePreferences(mContext, "VIEWSERVICE_RUNNING", "Yes");

            if (mLockscreenView != null) {
                mLockscreenView.setVisibility(View.VISIBLE);
                digitalClock.forceRefersh();
                slideLabel.setTextColor(Store.getSlideColor(mContext));
                mLockscreenView.setBackgroundResource(Store.getBackgroundResource(mContext));

                mLockscreenView.requestFocus();
                mLockscreenView.performClick();
            } else {
                initState();
                initView();
                attachLockScreenView();
            }
            hideNavigationBar();
        } else {
            Store.savePreferences(mContext, "VIEWSERVICE_RUNNING", "No");
            mLockscreenView.setVisibility(View.GONE);
        }
    }

    /**
     * Same show and hide steps as visibleLock, but it never touches the "VIEWSERVICE_RUNNING"
     * preference and never rebuilds a missing view. With a null view, true only hides the bars,
     * and false throws.
     */
    public void visibleLockNormal(boolean isLock) {
        if (isLock) {
            if (mLockscreenView != null) {
                mLockscreenView.requestFocus();

                mLockscreenView.setVisibility(View.VISIBLE);
                digitalClock.forceRefersh();
                slideLabel.setTextColor(Store.getSlideColor(mContext));
                mLockscreenView.setBackgroundResource(Store.getBackgroundResource(this));
            }
            hideNavigationBar();
        } else {
            mLockscreenView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a Bundle holding a boolean under "message". A missing key reads as false, so nothing
     * changes.
     */
    private class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            boolean isVisible = data.getBoolean("message");
            changeBackGroundLockView(isVisible);
        }
    }

}
