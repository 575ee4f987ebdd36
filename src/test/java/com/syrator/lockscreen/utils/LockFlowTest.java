/*
 * Plays both the app and the phone around the lock: the app only records service and activity
 * starts, and the test creates them from those intents. A lock cycle goes like this. The
 * controller asks for LockscreenService, and creating it registers the screen receiver. A
 * screen-off broadcast makes the receiver ask for LockscreenViewService and LockActivity, and the
 * test creates both. The tests then check the overlay window, unlocking, overlay removal, calls,
 * boot and switching the lock off.
 */
package com.syrator.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;

import com.syrator.lockscreen.R;
import com.syrator.lockscreen.TestSupport;
import com.syrator.lockscreen.activity.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Locking on screen-off, unlocking, incoming calls and turning the lock off. */
@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockActivity lockActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearSingletons();
        TestSupport.knowUnlockSound(app);
    }

    /** Plays the phone: creates the service the app started last. */
    private ServiceController<LockscreenService> startedLockService() {
        // Fails at once if the next started service is missing or is another service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());
        // Only create() runs, because LockscreenService registers its screen receiver in onCreate.
        return Robolectric.buildService(LockscreenService.class, started).create();
    }

    private void screenOff() {
        // Screen-off reaches only registered receivers, so it does nothing unless a
        // LockscreenService has been created.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
    }

    /** Screen-off while the lock service runs; the phone then starts what the receiver asked for. */
    private LockscreenViewService lockOnScreenOff() {
        LockscreenController.getInstance(app).startLockscreenService();
        startedLockService();
        screenOff();
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenViewService.class.getName(), overlay.getComponent().getClassName());
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1; the removal test later expects
        // stopSelf with that id.
        LockscreenViewService service = Robolectric.buildService(LockscreenViewService.class, overlay).create().startCommand(0, 1).get();
        lockActivity = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        // Runs the work the service and activity post while starting.
        TestSupport.idle();
        return service;
    }

    private static List<View> windows(LockscreenViewService service) {
        // The overlay is a view added straight to the window manager, and the shadow lists those
        // views.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.mWindowManager)).getViews();
    }

    @Test
    public void screenOffShowsTheOverlayWithClockWallpaperAndSlider() {
        // Stored before locking, so the overlay reads them when it is built.
        Store.setTimeFormat(app, Store.FORMAT_24);
        Store.setDateColor(app, 0xFFFFEB3B);
        Store.setBackgroundResource(app, R.mipmap.image_bg_7);
        LockscreenViewService service = lockOnScreenOff();

        View overlay = service.digitalClock.getRootView();
        assertTrue(windows(service).contains(overlay));
        assertTrue(service.getVisible());
        assertEquals(R.mipmap.image_bg_7, shadowOf(overlay.getBackground()).getCreatedFromResId());
        assertTrue(overlay.findViewById(R.id.slider_seekbar).isShown());
        // The clock text is the time line then the date line. With the 24-hour format the time is
        // two digits, a colon and two digits.
        String[] clock = service.digitalClock.getText().toString().split("\n");
        assertTrue(clock[0], clock[0].matches("\\d\\d:\\d\\d"));
        assertEquals(DateFormat.format("EEEE, dd MMM", Calendar.getInstance()).toString(), clock[1]);
        assertEquals(0xFFFFEB3B, service.digitalClock.getCurrentTextColor());
        // Stored as "Yes" while the overlay shows, and as "No" after an unlock.
        assertEquals("Yes", Store.getpreferences(app, "VIEWSERVICE_RUNNING"));
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The mask checks that both flags are set and ignores every other bit.
        assertEquals(hidden, overlay.getSystemUiVisibility() & hidden);
        // Focus is given by hand because none arrives in the test; the activity then sets the same
        // flags on its own window.
        lockActivity.onWindowFocusChanged(true);
        assertEquals(hidden, lockActivity.getWindow().getDecorView().getSystemUiVisibility() & hidden);

        // Shown again, not added again, on the next screen-off.
        int windows = windows(service).size();
        // The second screen-off shows the same overlay again; an unchanged window count means it
        // was reused, not added twice.
        service.unlocked();
        screenOff();
        assertTrue(service.getVisible());
        assertEquals(windows, windows(service).size());
    }

    @Test
    public void bootStartsTheLockServiceAndLocks() {
        // Boot alone requests the lock service. Once it is created, the overlay and LockActivity
        // are requested with no screen-off.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        startedLockService();
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingLocksWhenTheLockIsDisabled() {
        Store.setAppLockEnabled(app, false);
        // Created directly so its receiver is registered; with the lock disabled, neither
        // screen-off nor boot starts anything.
        Robolectric.buildService(LockscreenService.class).create();
        screenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void slidingPastSeventyUnlocks() {
        LockscreenViewService service = lockOnScreenOff();
        TestSupport.drag(service.seekbar, 10, service.seekbar.getWidth());

        // An unlock hides the overlay, stores "No", finishes LockActivity, resets the thumb, plays
        // the sound and opens the home screen.
        assertFalse(service.getVisible());
        assertEquals("No", Store.getpreferences(app, "VIEWSERVICE_RUNNING"));
        assertTrue(lockActivity.isFinishing());
        assertEquals(0, service.seekbar.getProgress());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mPlayer).getState());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // The next unlock lets the first sound's player go.
        MediaPlayer first = service.mPlayer;
        // The service is still running, so its receiver locks again before the second drag.
        screenOff();
        TestSupport.drag(service.seekbar, 10, service.seekbar.getWidth());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aRemovedOverlayStopsItsServiceAndIsAddedAgainOnTheNextLock() {
        LockscreenViewService service = lockOnScreenOff();
        // Returns true when the view was removed, and the service then stops itself with start id
        // 1.
        assertTrue(service.dettachLockScreenView());
        assertEquals(1, shadowOf(service).getStopSelfId());

        // The next lock adds the overlay again through the same window manager.
        screenOff();
        assertNotNull(service.mWindowManager);
        assertTrue(windows(service).contains(service.digitalClock.getRootView()));
        assertTrue(service.getVisible());
    }

    @Test
    public void releasedBelowSeventyTheOverlayStaysAndTheThumbSlidesBack() {
        LockscreenViewService service = lockOnScreenOff();
        TestSupport.drag(service.seekbar, 10, service.seekbar.getWidth() / 2f);
        assertTrue(service.seekbar.getProgress() > 0);
        // One second of looper time lets the thumb slide back to 0, while the overlay and
        // LockActivity stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, service.seekbar.getProgress());
        assertTrue(service.getVisible());
        assertFalse(lockActivity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringingHidesTheOverlayAndIdleShowsIt() {
        LockscreenViewService service = lockOnScreenOff();
        // Two phone-state broadcasts arrive, yet the listener logs once per call-state change, so
        // the two broadcasts left a single listener.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestSupport.idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        ShadowLog.clear();
        // The shadow tells the registered listeners at once, so the overlay is hidden before the
        // next line.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("one listener for all broadcasts", 1, ShadowLog.getLogsForTag("MyPhoneListener").size());
        assertFalse(service.getVisible());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.getVisible());
    }

    @Test
    public void lockSwitchOffEndsTheServiceAndScreenOffNoLongerLocks() {
        // Creating the activity requests the lock service, which is then created here.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ServiceController<LockscreenService> lockService = startedLockService();
        activity.findViewById(R.id.setting_text).performClick();
        TestSupport.idle();

        activity.findViewById(R.id.enable_switch).performClick();
        // Switching off releases the service and calls stopSelf at once, before onDestroy.
        assertNull(LockscreenService.getInstance());
        assertTrue(shadowOf(lockService.get()).isStoppedBySelf());
        // onDestroy calls release again; the receiver is already null, so nothing is unregistered
        // twice.
        lockService.destroy();
        // No registered receiver still listens for screen-off, so the broadcast after this locks
        // nothing.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF));
        }
        screenOff();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
