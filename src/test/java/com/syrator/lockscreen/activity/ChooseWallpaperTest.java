/*
 * Checks the wallpaper picker. Built directly, it lists 19 images and highlights the stored one. A
 * tap stores the new image, shows it in the preview and moves the highlight, and the toolbar's
 * navigation button finishes the picker. Started from the settings row, the picker's return makes
 * the row show whatever Store holds.
 */
package com.syrator.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.syrator.lockscreen.R;
import com.syrator.lockscreen.TestSupport;
import com.syrator.lockscreen.utils.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a wallpaper, from the home menu or from the settings row. */
@RunWith(RobolectricTestRunner.class)
public class ChooseWallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.clearSingletons();
    }

    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int layer(RecyclerView gallery, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only early
        // positions are read here.
        return gallery.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selected_layer).getVisibility();
    }

    @Test
    public void tappingAnImageSavesItAndMovesHighlightAndPreview() {
        // image_bg_3 is the third image, so the highlight starts at position 2.
        Store.setBackgroundResource(app, R.mipmap.image_bg_3);
        ChooseWallpaper activity = Robolectric.buildActivity(ChooseWallpaper.class).setup().get();
        RecyclerView gallery = activity.findViewById(R.id.preview_image_gallery);
        assertEquals(19, gallery.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, layer(gallery, 2));
        assertEquals(View.GONE, layer(gallery, 3));

        // Position 3 holds image_bg_4. The idle runs the posted work that rebinds the holders.
        gallery.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gallery_icon).performClick();
        TestSupport.idle();
        assertEquals(R.mipmap.image_bg_4, Store.getBackgroundResource(app));
        assertEquals(R.mipmap.image_bg_4, shownResource((ImageView) activity.findViewById(R.id.preview_image)));
        assertEquals(View.VISIBLE, layer(gallery, 3));
        assertEquals(View.GONE, layer(gallery, 2));

        Toolbar toolbar = activity.findViewById(R.id.preview_tool_bar);
        // The navigation button has no id, so it is found as the toolbar's ImageButton child;
        // clicking it finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsRowOpensThePickerAndShowsTheNewChoiceOnReturn() {
        LockScreenActivity host = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        host.findViewById(R.id.setting_text).performClick();
        TestSupport.idle();
        host.findViewById(R.id.wallpaper_setting_item).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseWallpaper.class.getName(), picker.getComponent().getClassName());

        // Writing Store directly plays a choice made in the picker.
        Store.setBackgroundResource(app, R.mipmap.image_bg_20);
        // The result is canceled and carries no data, yet the row shows image_bg_20, so the row
        // re-reads Store on any return.
        shadowOf(host).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(R.mipmap.image_bg_20, shownResource((ImageView) host.findViewById(R.id.wallpaper_small_icon)));
    }
}
