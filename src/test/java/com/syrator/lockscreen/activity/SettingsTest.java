/*
 * Each test starts on the settings sub-screen of a fresh LockScreenActivity, with sound stored as
 * off. It checks that the switches, the time-format dialog and the colour pickers show the stored
 * values and save new ones to Store. setUp drains the activity and service starts made while the
 * screen was built. Each test then ends with no activity started by its settings changes.
 */
package com.syrator.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syrator.lockscreen.R;
import com.syrator.lockscreen.TestSupport;
import com.syrator.lockscreen.utils.LockscreenService;
import com.syrator.lockscreen.utils.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The switches, time format and colours on the settings screen, each change passing through the
 * ad stand-in, which never shows anything.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearSingletons();
        // Stored off so the sound switch starts unchecked, unlike the lock and vibration switches.
        Store.setSoundEnabled(app, false);
        activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        activity.findViewById(R.id.setting_text).performClick();
        TestSupport.idle();
        // Earlier starts are cleared, so assertNoAdShown sees only starts caused by the test.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).getNextStartedService();
    }

    private void assertNoAdShown() {
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchesShowAndSaveTheStoredValuesAndDriveTheLockService() {
        SwitchCompat lock = activity.findViewById(R.id.enable_switch);
        SwitchCompat sound = activity.findViewById(R.id.sound_switch);
        SwitchCompat vibration = activity.findViewById(R.id.vibration_switch);
        assertTrue(lock.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(vibration.isChecked());

        sound.performClick();
        vibration.performClick();
        assertTrue(Store.isSoundEnabled(app));
        assertFalse(Store.isVibrationEnabled(app));

        // The first click stores false and stops LockscreenService; the second stores true and
        // starts it again.
        lock.performClick();
        assertFalse(Store.isAppLockEnabled(app));
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        lock.performClick();
        assertTrue(Store.isAppLockEnabled(app));
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNoAdShown();
    }

    /**
     * Opens the dialog, clicks the list row at position which, then confirms; the dialog must
     * close on confirm.
     */
    private void chooseTimeFormat(int which) {
        activity.findViewById(R.id.time_format_item).performClick();
        TestSupport.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The list rows are MaterialDialog's own RecyclerView items, so they are clicked through a
        // view holder.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timeFormatDialogStoresTheChosenFormat() {
        TextView preview = activity.findViewById(R.id.time_format_preview);
        // Row 1 stores "HH:mm" and previews "24hr"; row 0 stores "hh:mmaa" and previews "12hr".
        chooseTimeFormat(1);
        assertEquals("HH:mm", Store.getTimeFormat(app, false));
        assertEquals("24hr", preview.getText().toString());
        chooseTimeFormat(0);
        assertEquals("hh:mmaa", Store.getTimeFormat(app, false));
        assertEquals("12hr", preview.getText().toString());
        assertNoAdShown();
    }

    private AlertDialog openColorDialog(int row) {
        activity.findViewById(row).performClick();
        // The colour picker is a framework DialogFragment tagged "dialog", not a support one, so
        // the framework manager runs it at once.
        activity.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static int swatch(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colourPickerStoresTheColourForTheClickedRow() {
        AlertDialog dialog = openColorDialog(R.id.date_color_item);
        // The dialog's three seek bars in drawing order, set here as hue, saturation and
        // lightness.
        List<SeekBar> hsl = TestSupport.views(dialog.getWindow().getDecorView(), SeekBar.class);
        // Hue 120 with saturation 100 and lightness 50 is pure green. Saturation 1 and lightness
        // 0.5 give full chroma, and hue 120 lies in the green sector, so red and blue are 0 and
        // green is 255: 0xFF00FF00.
        hsl.get(0).setProgress(120);
        hsl.get(1).setProgress(100);
        hsl.get(2).setProgress(50);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0xFF00FF00, Store.getDateColor(app));
        assertEquals(0xFF00FF00, swatch(activity.findViewById(R.id.date_color_preview)));

        // The slide row's picker opens on the stored slide colour, and only that row changes.
        Store.setSlideColor(app, 0xFF0000FF);
        // Confirming without moving a slider keeps the colour the picker opened with, so the
        // swatch shows the stored blue and the date colour stays green.
        openColorDialog(R.id.slide_color_item).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0xFF0000FF, swatch(activity.findViewById(R.id.slide_color_preview)));
        assertEquals(0xFF00FF00, Store.getDateColor(app));
        assertNoAdShown();
    }
}
