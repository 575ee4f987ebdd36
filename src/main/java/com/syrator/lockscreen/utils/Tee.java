/*
 * Paints its text with a horizontal gradient that runs from a fixed grey into the saved slide
 * color and mirrors every 250 pixels. Each draw shifts the gradient 5 pixels further and
 * invalidates the view, so the highlight keeps sweeping across the text.
 */
package com.syrator.lockscreen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class Tee extends TextView {

    private float offSet = 0;
    private boolean drawEnable = true;

    public Tee(Context context) {
        super(context);
        initPaint();
    }

    public Tee(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Tee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {

        getPaint().setFakeBoldText(false);
        getPaint().setAntiAlias(true);

        int colours[] = new int[]{
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 120, 120, 120),
                Store.getSlideColor(getContext())};

        float positions[] = new float[]{0.0f, 0.3f, 0.6f, 1.0f};
        // Grey holds from 0 to 150 px (0.6 of 250) and then blends into the slide color at 250 px.
        // MIRROR repeats the pattern reversed, so the band recurs every 500 px.
        LinearGradient sgr = new LinearGradient(0, 0, 250, 0, colours, positions, Shader.TileMode.MIRROR);
        getPaint().setShader(sgr);
    }

    /**
     * The gradient is rebuilt from the stored slide color, not from the argument. Because the
     * paint has a shader, the argument does not set the color of the drawn text.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        int colours[] = new int[]{
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 120, 120, 120),
                Store.getSlideColor(getContext())};

        float positions[] = new float[]{0.0f, 0.3f, 0.6f, 1.0f};
        LinearGradient sgr = new LinearGradient(0, 0, 250, 0, colours, positions, Shader.TileMode.MIRROR);
        getPaint().setShader(sgr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grows by 5 on every frame, which moves the gradient right by 5 pixels each time.
        offSet += 5;
        Matrix mm = new Matrix();
        if (drawEnable) {
            mm.setTranslate(offSet, 0);
            // Calling invalidate inside onDraw schedules the next frame, so the view keeps
            // redrawing while drawEnable is true.
            invalidate();
            getPaint().getShader().setLocalMatrix(mm);
        }
        super.onDraw(canvas);
        mm.setTranslate(0, 0);
        super.onDraw(canvas);
    }
}
