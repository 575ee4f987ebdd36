/*
 * Drives a freshly built LockScreenActivity through its home menu and checks the intents it starts
 * and the fragments it shows. Static singletons are cleared before the activity is built, so each
 * test starts as a new process would. The service start issued while the activity is created is
 * drained, so later queue reads see only what the test triggers. The last two tests broadcast a
 * close-system-dialogs intent with a reason, which is what HomeWatcher listens for.
 */
package com.syrator.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syrator.lockscreen.activity.ChooseWallpaper;
import com.syrator.lockscreen.activity.LockScreenActivity;
import com.syrator.lockscreen.activity.PreviewActivity;
import com.syrator.lockscreen.activity.SettingHomeFragment;
import com.syrator.lockscreen.activity.SettingSubFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home menu of LockScreenActivity: its entries, the banner pager, share, rate and more apps;
 * and the Home key closing it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearSingletons();
        activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Drops the lock service start made during setup, so no test reads it as its own.
        shadowOf(app).getNextStartedService();
    }

    /**
     * Returns null when the click starts no activity; callers dereference the result, so a missing
     * start fails with a NullPointerException.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private int dotResource(int id) {
        // Compares a dot by the drawable resource its background was created from, not by its
        // pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuOpensPreviewWallpaperAndSettings() {
        assertEquals(PreviewActivity.class.getName(), click(R.id.preview_text).getComponent().getClassName());
        assertEquals(ChooseWallpaper.class.getName(), click(R.id.wallpaper_text).getComponent().getClassName());

        activity.findViewById(R.id.setting_text).performClick();
        // Fragment transactions are committed through the main looper, so they run only after it
        // idles.
        TestSupport.idle();
        assertNotNull(activity.findViewById(R.id.enable_switch));
        activity.onBackPressed();
        TestSupport.idle();
        // Back pops only the sub screen: the home fragment stays and the activity does not finish.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SettingHomeFragment.class.getName()));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(SettingSubFragment.class.getName()));
    }

    @Test
    public void bannerPagerMovesTheDotAndOpensThatBannersApp() {
        // Runs posted main-looper work before the download animation and the first dot are
        // checked.
        TestSupport.idle();
        ImageView download = activity.findViewById(R.id.download_icon);
        assertTrue(((AnimationDrawable) download.getBackground()).isRunning());
        assertEquals(R.drawable.round_full, dotResource(R.id.pager_dot_1));

        ((ViewPager) activity.findViewById(R.id.more_app_pager)).setCurrentItem(2, false);
        // setCurrentItem(2, false) jumps at once to index 2, the third page, so dot 3 turns full
        // and dot 1 turns empty.
        assertEquals(R.drawable.round_empty, dotResource(R.id.pager_dot_1));
        assertEquals(R.drawable.round_full, dotResource(R.id.pager_dot_3));
        assertEquals("market://details?id=com.camera.meecam", click(R.id.download_icon).getDataString());
        View pager = activity.findViewById(R.id.more_app_pager);
        // Lets layout run first, so the pager has a real width when the tap point is computed.
        TestSupport.idle();
        // A drag whose start and end x are equal is a tap on the pager, and it opens the same page
        // as the download icon.
        TestSupport.drag(pager, pager.getWidth() / 2f, pager.getWidth() / 2f);
        TestSupport.idle();
        assertEquals("market://details?id=com.camera.meecam", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirPages() {
        // Share starts a chooser that wraps the plain-text send intent in EXTRA_INTENT.
        Intent chooser = click(R.id.share_text);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Lock Screen\n  https://play.google.com/store/apps/details?id=com.syrator.lockscreen",
                send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://details?id=com.syrator.lockscreen", click(R.id.rate_text).getDataString());
        assertEquals("market://search?q=pub:Example+Studio", click(R.id.more_text).getDataString());
    }

    private void systemDialogsClosed(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        TestSupport.idle();
    }

    @Test
    public void homeKeyClosesTheActivity() {
        // HomeWatcher maps "homekey" to onHomePressed, which finishes the activity.
        systemDialogsClosed("homekey");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longHomePressClosesItButOtherReasonsDoNot() {
        // "globalactions" matches neither reason HomeWatcher checks, so no callback runs.
        // "recentapps" maps to onHomeLongPressed, which also finishes the activity.
        systemDialogsClosed("globalactions");
        assertFalse(activity.isFinishing());
        systemDialogsClosed("recentapps");
        assertTrue(activity.isFinishing());
    }
}
