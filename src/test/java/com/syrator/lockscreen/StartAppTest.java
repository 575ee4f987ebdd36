/*
 * Opens the app the way a launcher does. It looks up the activity that answers MAIN/LAUNCHER in
 * this package and builds it by that class name. It then checks the home menu that activity shows,
 * the banner count and dots, and whether the lock service was started or stopped. The visible
 * texts are printed to standard output, and static singletons are cleared before each test.
 */
package com.syrator.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrator.lockscreen.activity.SettingHomeFragment;
import com.syrator.lockscreen.utils.LockscreenService;
import com.syrator.lockscreen.utils.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opening the app, and the README's start command: the phone starts the manifest's launcher
 * entry, and the screen it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.clearSingletons();
    }

    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching entry and throws when the manifest declares none.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        // The intent names the resolved component explicitly, as a launcher's does; setup runs
        // create, start and resume.
        return Robolectric.buildActivity(cls, launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
    }

    @Test
    public void launcherOpensHomeMenuAndStartsTheLock() throws Exception {
        Activity activity = launch();
        List<String> shown = new ArrayList<>();
        // Walks the whole decor tree. isShown drops any text whose view or ancestor is hidden, so
        // only labels a user could see are collected.
        for (TextView text : TestSupport.views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.isShown()) {
                shown.add(text.getText().toString());
            }
        }
        System.out.println(activity.getClass().getSimpleName() + " shows: " + shown);

        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(SettingHomeFragment.class.getName()));
        // containsAll ignores order and any extra texts, such as the banner captions.
        assertTrue(shown.containsAll(Arrays.asList("Preview", "Settings", "Wallpaper", "Share", "Rate", "More apps")));
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.more_app_pager)).getAdapter().getCount());
        // With six banner pages the sixth dot is visible, so the dots follow the page count.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_dot_6).getVisibility());
        // With the lock left at its stored default, launching starts LockscreenService.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void launcherStopsTheLockWhenItIsDisabled() throws Exception {
        // Disabled before launch, so the launch stops the service instead of starting it.
        Store.setAppLockEnabled(app, false);
        launch();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
