/*
 * Shows a preview of the lock screen with the stored background, a slide label in the stored color
 * and asset font, and a SeekBar used as a slide-to-unlock control. A touch listener lets a drag
 * start only near the bar's left end, and the change listener fades the label as progress rises.
 * Releasing below 70 animates the bar back to 0. Releasing at 70 or more vibrates and plays the
 * unlock sound if those settings are on, then finishes. onDestroy releases any MediaPlayer created
 * for the sound.
 */
package com.syrator.lockscreen.activity;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

import com.nineoldandroids.animation.ObjectAnimator;
import com.syrator.lockscreen.R;
import com.syrator.lockscreen.utils.DeviceUtil;
import com.syrator.lockscreen.utils.Store;
import com.syrator.lockscreen.utils.Tee;

public class PreviewActivity extends AppCompatActivity {
    SeekBar seekbar;
    Tee slideLabel;
    View previewContainer;
    MediaPlayer mPlayer;
    int thumbWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_screen);
        initEvent();

    }

    public void initEvent() {
        // The slider image's intrinsic width is the distance from the bar's left edge within which
        // a press may land and still start a drag.
        thumbWidth = this.getResources().getDrawable(R.mipmap.slider).getIntrinsicWidth();
        seekbar = (SeekBar) findViewById(R.id.slider_seekbar);
        slideLabel = (Tee) findViewById(R.id.slider_text);
        previewContainer = findViewById(R.id.preview_contaienr);
        slideLabel.setTypeface(Typeface.createFromAsset(getBaseContext()
                .getAssets(), "hel_light.ttf"));
        slideLabel.setTextColor(Store.getSlideColor(this));
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            private boolean isInvalidMove;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retour = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With thumbWidth 80, a press at x=50 returns false and the SeekBar
                        // handles it, while a press at x=200 is consumed, so the bar neither jumps
                        // there nor tracks the drag.
                        if (event.getX() > thumbWidth) // invalid move
                            isInvalidMove = true;
                        else
                            isInvalidMove = false;
                        retour = isInvalidMove;
                        break;

                    case MotionEvent.ACTION_UP:
                        // A gesture that began off the thumb stays consumed through its moves and
                        // release, so the SeekBar never sees any part of it.
                        retour = isInvalidMove;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        retour = isInvalidMove;
                        break;
                }
                return retour;
            }
        });
        seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (seekBar.getProgress() < 70) {

                            // The animator drives setProgress, so onProgressChanged fires on the
                            // way down and the label fades back in as the bar returns to 0.
                            ObjectAnimator anim = ObjectAnimator.ofInt(
                                    seekBar, "progress", 0);
                            anim.setInterpolator(new AccelerateDecelerateInterpolator());
                            anim.setDuration(getResources().getInteger(
                                    android.R.integer.config_shortAnimTime));
                            anim.start();
                        } else {
                            if (Store.isVibrationEnabled(PreviewActivity.this)) {
                                DeviceUtil.runVibrateDot(PreviewActivity.this);
                            }
                            if (Store.isSoundEnabled(PreviewActivity.this)) {
                                // Kept in the field so onDestroy can release it after finish().
                                mPlayer = MediaPlayer.create(PreviewActivity.this, R.raw.unlock_sound);
                                mPlayer.start();
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (Store.isVibrationEnabled(PreviewActivity.this)) {
                            DeviceUtil.runVibrateDot(PreviewActivity.this);
                        }
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Alpha drops by 0.02 per progress step: 1.0 at 0, 0.5 at 25, and 0 at 50,
                        // so the label is gone halfway along the bar.
                        slideLabel.setAlpha(1.0f - progress * 0.02f);

                    }
                });
        // Uses the same stored resource id that ChooseWallpaper saves.
        previewContainer.setBackgroundResource(Store.getBackgroundResource(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Null when sound was off or the slide never completed, so there may be nothing to
        // release.
        if (mPlayer != null) {
            mPlayer.release();

            mPlayer = null;
        }
        super.onDestroy();
    }
}
