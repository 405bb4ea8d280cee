/*
 * Draws a gauge whose geometry is worked out from the view size on every draw. A light grey 180°
 * track runs over the top half of a circle, with a green arc on it that sweeps progress percent of
 * that track. Both setters call invalidate, so a new value shows on the next frame.
 */
package com.nornefen.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Half-circle gauge for a value from 0 to 100, with centre text whose lines are split at "\r".
 */
public class SemiCircleProgressBar extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String centerText = "";

    public SemiCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller of half the width and the full height bounds the half circle, so it fits
        // either way. A 400×150 view gives 150, stroke 18.75, radius 131.25 and centre (200, 150),
        // the base on the bottom edge.
        float stroke = Math.min(getWidth() / 2f, getHeight()) / 8f;
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke;
        float cx = getWidth() / 2f;
        float cy = stroke + radius;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        arcPaint.setColor(Color.rgb(0x2E, 0x9D, 0x4F));
        // The sweep scales linearly from the 9 o'clock start: progress 50 gives 90°, ending at the
        // top of the arc.
        canvas.drawArc(oval, 180, 180 * progress / 100f, false, arcPaint);
        // The last line sits just above the gauge's base, earlier lines above it.
        String[] lines = centerText.split("\r");
        // Text scales with the radius: radius 131.25 gives 37.5 px.
        textPaint.setTextSize(radius / 3.5f);
        float lineHeight = textPaint.getFontSpacing();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], cx, cy - stroke / 2 - (lines.length - 1 - i) * lineHeight, textPaint);
        }
    }
}
