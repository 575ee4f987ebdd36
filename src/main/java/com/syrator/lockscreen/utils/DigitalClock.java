/*
 * TextView that shows the time on its first line and the date on a second, smaller line, updated
 * every second while attached to a window. initClock reads the time pattern and the date colour
 * from Store, and forceRefersh re-reads both after settings change. Attaching starts a Handler
 * ticker that reposts itself on each second boundary; detaching sets a flag that makes the next
 * tick stop.
 */
package com.syrator.lockscreen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClock extends TextView {

    private static final String TAG = "DigitalClock";

    private Calendar mCalendar;
    /**
     * Only a default; initClock replaces it with the pattern stored in Store.
     */
    private String mFormat = Store.FORMAT_12;
    private String mDateFormat = "EEEE, dd MMM";
    private Runnable mTicker;
    private Handler mHandler;
    private boolean mTickerStopped = false;
    SimpleDateFormat simpleDateFormat;

    public DigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {

        // The guard builds the calendar and formatter once, even if initClock runs again.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mFormat = Store.getTimeFormat(context, false);
            simpleDateFormat = new SimpleDateFormat(mFormat, getResources().getConfiguration().locale);
            simpleDateFormat.setTimeZone(mCalendar.getTimeZone());
        }

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "hel_thin.ttf"));
        setTextColor(Store.getDateColor(context));

    }

    /**
     * The formatter fixes its pattern when it is built, so a changed time format needs a new
     * SimpleDateFormat, not just a new mFormat.
     */
    public void forceRefersh() {
        mFormat = Store.getTimeFormat(getContext(), false);
        simpleDateFormat = new SimpleDateFormat(mFormat, getResources().getConfiguration().locale);
        simpleDateFormat.setTimeZone(mCalendar.getTimeZone());
        setTextColor(Store.getDateColor(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        mHandler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = new Runnable() {
            public void run() {
                // A tick already posted when the view detached returns here without reposting,
                // which ends the loop.
                if (mTickerStopped) return;
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                setText(TextUtils.concat(getSpanText(simpleDateFormat.format(mCalendar.getTime())),"\n",
                        getSpanDate(DateFormat.format(mDateFormat, mCalendar).toString())));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Waits until the next whole second of wall-clock time: at 12.340 s the remainder
                // is 340, so the next tick runs 660 ms later on the uptime clock that postAtTime
                // uses.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    public SpannableString getSpanText(String rawText) {
        SpannableString spannableString;

        if (mFormat.equals(Store.FORMAT_24)) {
            spannableString = new SpannableString(rawText);
        } else {
            // In 12-hour mode the last two characters are taken as the AM/PM marker, set to upper
            // case, shown at 20% size and made bold.
            rawText = rawText.replace("am", "AM").replace("pm", "PM");
            spannableString = new SpannableString(rawText);

            spannableString.setSpan(new RelativeSizeSpan(0.20f),
                    rawText.length() - 2, rawText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new StyleSpan(Typeface.BOLD), rawText.length() - 2, rawText.length(),
                    0);
        }
        return spannableString;
    }

    public SpannableString getSpanDate(String rawText) {
        SpannableString spannableString;

        spannableString = new SpannableString(rawText);

        // The whole date line is drawn bold at 35% of the text size.
        spannableString.setSpan(new RelativeSizeSpan(0.35f),
                0, rawText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0, rawText.length(),
                0);

        return spannableString;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
    }

    /**
     * Only mFormat changes, which decides the AM/PM styling in getSpanText; the formatter keeps
     * its old pattern until forceRefersh runs.
     */
    public void setFormat(String format) {
        mFormat = format;
    }
}
