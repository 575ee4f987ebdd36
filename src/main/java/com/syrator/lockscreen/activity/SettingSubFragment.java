/*
 * Settings screen that loads each lock-screen preference from Store into switches, previews and
 * icons when the view is created, and writes every change straight back to Store. The lock switch
 * also starts or stops the lock service through LockscreenController. Colour editing is a round
 * trip: a click records in the static IS_FOR_DATE_CLICKED which colour is being edited and opens
 * an HSLFragment dialog, and the picked colour returns as a COLOR_CHANGED_ACTION broadcast that
 * ColorChanged routes by that same flag. Wallpaper choice returns through onActivityResult under
 * request code 987, and most user actions end with displayAd from the base class.
 */
package com.syrator.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syrator.lockscreen.R;
import com.syrator.lockscreen.utils.LockscreenController;
import com.syrator.lockscreen.utils.Store;

import it.moondroid.colormixer.HSLFragment;

public class SettingSubFragment extends BaseFragment {

    /**
     * Views are bound in onViewCreated and are null before it runs, so no listener or callback may
     * touch them earlier.
     */
    TextView enableTextView, lockSoundTextView, lockVibrationText;
    SwitchCompat enableSwitch, soundSwitch, vibrationSwitch;
    View timeFormatItem, wallpaperSettingItem;
    TextView timeFormatText, timeFormatPreview, wallpaperSettingText;
    /**
     * Registered with the activity in onViewCreated and unregistered in onDestroy; the two calls
     * must stay paired on the same activity.
     */
    ColorChanged colorChangedReceiver;
    Typeface font;

    ImageView wallpaperSmallIcon;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_sub_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The light face is loaded from assets each time the view is created and applied to every
        // label below.
        font = Typeface.createFromAsset(getResources().getAssets(), "hel_light.ttf");

        enableTextView = (TextView) view.findViewById(R.id.enable_text);
        lockSoundTextView = (TextView) view.findViewById(R.id.lock_sound_text);
        lockVibrationText = (TextView) view.findViewById(R.id.lock_vibration_text);

        enableSwitch = (SwitchCompat) view.findViewById(R.id.enable_switch);
        soundSwitch = (SwitchCompat) view.findViewById(R.id.sound_switch);
        vibrationSwitch = (SwitchCompat) view.findViewById(R.id.vibration_switch);

        timeFormatItem = view.findViewById(R.id.time_format_item);
        timeFormatText = (TextView) view.findViewById(R.id.time_format_text);
        timeFormatPreview = (TextView) view.findViewById(R.id.time_format_preview);

        wallpaperSettingItem = view.findViewById(R.id.wallpaper_setting_item);
        wallpaperSettingText = (TextView) view.findViewById(R.id.wallpaper_setting_text);
        wallpaperSmallIcon = (ImageView) view.findViewById(R.id.wallpaper_small_icon);

        // The colour widgets are declared further down beside the colour code but bound here with
        // the rest.
        dateColorItem = view.findViewById(R.id.date_color_item);
        dateColorText = (TextView) view.findViewById(R.id.date_color_text);
        dateColorPreview = (ImageView) view.findViewById(R.id.date_color_preview);

        slideColorItem = view.findViewById(R.id.slide_color_item);
        slideColorText = (TextView) view.findViewById(R.id.slide_color_text);
        slideColorPreview = (ImageView) view.findViewById(R.id.slide_color_preview);

        enableTextView.setTypeface(font);
        lockSoundTextView.setTypeface(font);
        lockVibrationText.setTypeface(font);

        // Initial states are set before any listener is attached, so restoring them does not write
        // back to Store or start or stop the service.
        enableSwitch.setChecked(Store.isAppLockEnabled(getActivity()));
        soundSwitch.setChecked(Store.isSoundEnabled(getActivity()));
        vibrationSwitch.setChecked(Store.isVibrationEnabled(getActivity()));

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the service changes, so anything reading Store
                // during service start-up already sees the new value.
                Store.setAppLockEnabled(getActivity(), isChecked);
                if (isChecked) {
                    LockscreenController.getInstance(getActivity()).startLockscreenService();
                } else {
                    LockscreenController.getInstance(getActivity()).stopLockscreenService();
                }
                displayAd();
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Store.setSoundEnabled(getActivity(), isChecked);
            }
        });

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Store.setVibrationEnabled(getActivity(), isChecked);
            }
        });

        timeFormatText.setTypeface(font);
        timeFormatPreview.setText(Store.getTimeFormat(getActivity(), true));

        wallpaperSettingText.setTypeface(font);
        wallpaperSmallIcon.setImageResource(Store.getBackgroundResource(getActivity()));


        dateColorText.setTypeface(font);
        dateColorPreview.setBackgroundColor(Store.getDateColor(getActivity()));

        slideColorText.setTypeface(font);
        slideColorPreview.setBackgroundColor(Store.getSlideColor(getActivity()));

        timeFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeFormat();
            }
        });

        dateColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before opening the dialog, because openColorDialog picks
                // the starting colour from it and colorChanged later uses it to decide which
                // colour to save.
                IS_FOR_DATE_CLICKED = true;
                openColorDialog();
            }
        });

        slideColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_FOR_DATE_CLICKED = false;
                openColorDialog();
            }
        });

        wallpaperSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 987 is matched in onActivityResult to refresh the wallpaper icon.
                startActivityForResult(new Intent(getActivity(), ChooseWallpaper.class), 987);
            }
        });

        colorChangedReceiver = new ColorChanged();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COLOR_CHANGED_ACTION);
        // Any broadcast carrying COLOR_CHANGED_ACTION that reaches the activity is delivered to
        // ColorChanged.
        getActivity().registerReceiver(colorChangedReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(colorChangedReceiver);
    }

    /**
     * Shows a single-choice list with nothing preselected (-1). Index 0 stores FORMAT_12 and shows
     * "12hr"; any other index stores FORMAT_24 and shows "24hr". The dialog is dismissed on the
     * tap itself, so the positive button is not needed to apply a choice.
     */
    public void openTimeFormat() {
        new MaterialDialog.Builder(getActivity())
                .title("Choose time format")
                .items(R.array.time_formats)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {
                            Store.setTimeFormat(getActivity(), Store.FORMAT_12);
                            timeFormatPreview.setText("12hr");
                        } else {
                            Store.setTimeFormat(getActivity(), Store.FORMAT_24);
                            timeFormatPreview.setText("24hr");
                        }
                        dialog.dismiss();
                        displayAd();
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .negativeText(R.string.cancel)
                .show();
    }

    public static final String COLOR_CHANGED_ACTION = "com.syrator.lockscreen.activity.color";
    ImageView dateColorPreview, slideColorPreview;
    TextView dateColorText, slideColorText;
    View dateColorItem, slideColorItem;
    /**
     * Static, so it is shared by every instance of this fragment and keeps its value between the
     * click that opens the dialog and the broadcast that returns the colour.
     */
    public static boolean IS_FOR_DATE_CLICKED = false;

    /**
     * Saves and previews the colour for whichever item IS_FOR_DATE_CLICKED names: true means the
     * date colour, false the slide colour.
     */
    public void colorChanged(int color) {
        if (IS_FOR_DATE_CLICKED) {
            Store.setDateColor(getActivity(), color);
            dateColorPreview.setBackgroundColor(color);
        } else {
            Store.setSlideColor(getActivity(), color);
            slideColorPreview.setBackgroundColor(color);
        }
        displayAd();
    }

    public void openColorDialog() {
        int color = IS_FOR_DATE_CLICKED ? Store.getDateColor(getActivity()) : Store.getSlideColor(getActivity());
        // The dialog opens on the stored colour for the item being edited and is shown through the
        // activity's framework fragment manager under the tag "dialog".
        HSLFragment fragment = HSLFragment.newInstance(color);
        fragment.show(getActivity().getFragmentManager(), "dialog");
    }

    class ColorChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(COLOR_CHANGED_ACTION)) {
                // If the intent has no "color" extra the default -1 is used, which as an ARGB int
                // is opaque white (0xFFFFFFFF).
                int color = intent.getIntExtra("color", -1);
                colorChanged(color);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The icon is refreshed from Store whatever the result code, so a cancelled pick simply
        // shows the unchanged wallpaper.
        if (requestCode == 987) {
            wallpaperSmallIcon.setImageResource(Store.getBackgroundResource(getActivity()));
        }
        super.onActivityResult(requestCode, resultCode, data);
        displayAd();
    }
}
