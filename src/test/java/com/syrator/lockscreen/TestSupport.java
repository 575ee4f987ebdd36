package com.syrator.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrator.lockscreen.utils.IncomingCall;
import com.syrator.lockscreen.utils.LockActivity;
import com.syrator.lockscreen.utils.LockscreenController;
import com.syrator.lockscreen.utils.LockscreenService;
import com.syrator.lockscreen.utils.LockscreenUtil;
import com.syrator.lockscreen.utils.LockscreenViewService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the tests: the phone's part that Robolectric does not play by itself. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app keeps its singletons in static fields, which outlive a test in Robolectric's shared
     * class loader; a real process starts with them empty.
     */
    public static void clearSingletons() throws IllegalAccessException {
        Class<?>[] classes = {LockscreenController.class, LockscreenService.class,
                LockscreenViewService.class, LockscreenUtil.class, LockActivity.class, IncomingCall.class};
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Tells Robolectric's media player about unlock_sound, as a phone knows its raw files. */
    public static void knowUnlockSound(Context context) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.unlock_sound), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at fromX, moved to toX and lifted. */
    public static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The views of a type in a view tree, in drawing order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
