/*
 * Replacement for it.moondroid.colormixer.HSLFragment, which is not served here, written from the
 * app's calls alone: a dialog with hue, saturation and lightness sliders and a swatch, opened on a
 * seed colour. The host activity implements OnColorChangeListener and hears every change, the
 * confirmed colour or the cancel.
 */
package it.moondroid.colormixer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class HSLFragment extends DialogFragment {

    private static final String ARG_COLOR = "color";
    /** Slider ranges: hue in degrees, saturation and lightness in percent. */
    private static final int[] MAX = {360, 100, 100};

    public interface OnColorChangeListener {
        void onColorChange(int color);

        void onColorConfirmed(int color);

        void onColorCancel();
    }

    private final float[] hsl = new float[3];
    private View swatch;

    public static HSLFragment newInstance(int color) {
        HSLFragment fragment = new HSLFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    private OnColorChangeListener listener() {
        return (OnColorChangeListener) getActivity();
    }

    private int color() {
        return ColorUtils.HSLToColor(hsl);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ColorUtils.colorToHSL(getArguments().getInt(ARG_COLOR), hsl);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        swatch = new View(getActivity());
        swatch.setBackgroundColor(color());
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 4 * padding);
        for (int i = 0; i < MAX.length; i++) {
            final int component = i;
            SeekBar slider = new SeekBar(getActivity());
            slider.setMax(MAX[i]);
            slider.setProgress(Math.round(i == 0 ? hsl[0] : hsl[i] * 100));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsl[component] = component == 0 ? progress : progress / 100f;
                    swatch.setBackgroundColor(color());
                    listener().onColorChange(color());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener().onColorConfirmed(color());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener().onColorCancel();
                    }
                })
                .create();
    }
}
