/*
 * Builds PreviewActivity after storing a wallpaper and a slide colour and making the unlock sound
 * playable, then drags its slider. A drag from near the start to the full width finishes the
 * activity with a 50 ms vibration and the sound playing. A release halfway lets the thumb animate
 * back to zero. A drag that starts right of the thumb moves nothing.
 */
package com.syrator.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrator.lockscreen.R;
import com.syrator.lockscreen.TestSupport;
import com.syrator.lockscreen.utils.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The preview of the lock, with the stored wallpaper and slide colour and a live slider. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreviewActivity activity;
    private SeekBar slider;

    @Before
    public void setUp() {
        Store.setBackgroundResource(app, R.mipmap.image_bg_5);
        Store.setSlideColor(app, 0xFFFF5722);
        // Must come before the activity is built, because the activity creates its player for this
        // sound.
        TestSupport.knowUnlockSound(app);
        activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        slider = activity.findViewById(R.id.slider_seekbar);
    }

    @Test
    public void slidingFromTheThumbPastSeventyUnlocksWithVibrationAndSound() {
        // The view id is spelled as the layout declares it.
        assertEquals(R.mipmap.image_bg_5, shadowOf(activity.findViewById(R.id.preview_contaienr).getBackground()).getCreatedFromResId());
        assertEquals(0xFFFF5722, ((TextView) activity.findViewById(R.id.slider_text)).getCurrentTextColor());

        // x 10 puts the finger on the thumb at progress 0; the release at the full width goes past
        // the unlock point.
        TestSupport.drag(slider, 10, slider.getWidth());
        assertTrue(activity.isFinishing());
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mPlayer).getState());
    }

    @Test
    public void releasedBelowSeventyTheThumbSlidesBack() {
        TestSupport.drag(slider, 10, slider.getWidth() / 2f);
        assertFalse(activity.isFinishing());
        assertTrue(slider.getProgress() > 0);
        // Progress is above zero right after the release; one second of looper time lets the
        // slide-back run to 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, slider.getProgress());
    }

    @Test
    public void aDragStartingRightOfTheThumbIsIgnored() {
        // A down at half width lies right of the thumb at 0, so the slider ignores the whole
        // gesture.
        TestSupport.drag(slider, slider.getWidth() / 2f, slider.getWidth());
        assertEquals(0, slider.getProgress());
        assertFalse(activity.isFinishing());
    }
}
