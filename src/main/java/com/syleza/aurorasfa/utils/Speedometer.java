/*
 * Draws a semicircular speed gauge. onMeasure forces a square size and sets the center, and
 * onSizeChanged derives the radius and arc bounds from that center. onDraw then rebuilds the
 * dashed track, the active arc, the tick labels and a centered numeric readout on every pass. The
 * arc bounds depend on centerX and centerY, so onMeasure has to run before onSizeChanged.
 * setCurrentSpeed only stores the clamped value and does not itself trigger a redraw.
 */
package com.syleza.aurorasfa.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.syleza.aurorasfa.R;

/**
 * Semicircular speedometer gauge view.
 */
public class Speedometer extends View
{
    /**
     * Arcs start at -180 degrees, the left end in Android's clockwise angle system, and sweep
     * through the top (-90) to the right end (0).
     */
    private static final double START_ANGLE_DEG = 180;
    /**
     * Stroke width in pixels, copied into every paint derived from activePaint.
     */
    private static final int ARC_WIDTH = 35;
    public int activeColor = Color.argb(255, 255, 165, 0);
    public int trackColor = Color.argb(255, 62, 62, 62);
    public int textColor = Color.argb(255, 255, 255, 255);
    public float tickTextSize = 14, labelSize = 60;

    public float currentSpeed = 0;
    public float maxSpeed;

    public float radius, centerX, centerY;
    public final RectF arcBounds = new RectF();

    public Paint activePaint;
    public Paint trackPaint;
    public Paint tickPaint;
    public Paint speedTextPaint;

    public Path activePath;
    public Path trackPath;

    public Speedometer (Context context, AttributeSet attrs)
    {
        super(context, attrs);

        //Extract meaningful values.
        TypedArray extract = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Speedometer, 0, 0);

        try {
            // Indexes must match the order of entries in R.styleable.Speedometer; maxSpeed
            // defaults to 300, and currentSpeed read here is not clamped.
            maxSpeed = extract.getFloat(1, 300);
            currentSpeed = extract.getFloat(0, 0);
            activeColor = extract.getColor(3, activeColor);
            trackColor = extract.getColor(2, trackColor);
            textColor = extract.getColor(5, textColor);
            tickTextSize = extract.getDimension(6, tickTextSize);
            labelSize = extract.getDimension(4, labelSize);
        }
        finally {
            extract.recycle();
        }

        //Active Paint.
        activePaint = new Paint();
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setColor(activeColor);
        activePaint.setStrokeWidth(ARC_WIDTH);
        // The shadow in the same color as the arc gives the active dashes a glow.
        activePaint.setShadowLayer(5, 0, 0, activeColor);
        activePaint.setAntiAlias(true);

        //Track Paint.
        trackPaint = new Paint(activePaint);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setShadowLayer(0, 0, 0, trackColor);

        //Tick Paint.
        tickPaint = new Paint(trackPaint);
        tickPaint.setStrokeWidth(2);
        tickPaint.setTextSize(tickTextSize);
        tickPaint.setShadowLayer(5, 0, 0, Color.RED);
        tickPaint.setColor(textColor);

        //Speedometer Paint.
        speedTextPaint = new Paint(tickPaint);
        speedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        speedTextPaint.setShadowLayer(3, 0, 0, Color.WHITE);
        speedTextPaint.setTextSize(65);
        speedTextPaint.setTypeface(Typeface.SANS_SERIF);
        speedTextPaint.setColor(Color.WHITE);

        activePath = new Path();
        trackPath = new Path();
    }
    @Override
    public final void onDraw (Canvas canvas)
    {
        trackPath.reset();
        // Each dash spans 2 degrees and a new one begins every 4 degrees, so i runs -180, -176,
        // ..., -4, giving 45 dashes across the upper half.
        for (double i = -START_ANGLE_DEG; i < 0; i += 4) {
            trackPath.addArc(arcBounds, (float) i, 2);
        }
        canvas.drawPath(trackPath, trackPaint);

        activePath.reset();
        // The limit maps speed onto the half circle: with currentSpeed 150 and maxSpeed 300 it is
        // 150/300*180-180 = -90, so dashes from -180 to -92 are drawn, 23 of the 45.
        for (double i = -START_ANGLE_DEG; i < (currentSpeed / maxSpeed * 180) - 180; i += 4) {
            activePath.addArc(arcBounds, (float) i, 2);
        }
        canvas.drawPath(activePath, activePaint);

        canvas.save();
        // Rotating about the center moves where text placed along the circle begins, lining the
        // labels up with the arc; restore undoes this before the readout is drawn.
        canvas.rotate((float) (-START_ANGLE_DEG), centerX, centerY);

        //Draw Ticks.
        Path tickPath = new Path();
        // Half the circumference, so label i sits i/maxSpeed of the way around the upper half:
        // with maxSpeed 300, label 150 lands at πr/2, the top.
        double tickMarkTextSeparation = (Math.PI * radius);
        // Labels go every 20 up to, but not including, maxSpeed: with 300 that is 0, 20, ..., 280.
        for (int i = 0; i < maxSpeed; i += 20) {
            tickPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            String tickMark = String.format("%d", i);
            canvas.drawTextOnPath(tickMark, tickPath, (float) (i * tickMarkTextSeparation / maxSpeed), -30, tickPaint);
        }
        canvas.restore();

        //Draw Current Speed Text.
        Path curSpeedPath = new Path();
        String curSpeedStr = String.format("%d", (int) currentSpeed);
        // The per-glyph widths are summed to get the string width, so the horizontal path below
        // centers the readout on the view center.
        int l = curSpeedStr.length();
        float[] widths = new float[l];
        speedTextPaint.getTextWidths(curSpeedStr, widths);
        float width = 0;
        for (int i = 0; i < l; i++) {
            width += widths[i];
        }

        curSpeedPath.moveTo(centerX - (width / 2F), centerY);
        curSpeedPath.lineTo(centerX + (width / 2F), centerY);
        canvas.drawTextOnPath(curSpeedStr, curSpeedPath, 0, 0, speedTextPaint);
    }
    @Override
    public final void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int finalWidth, finalHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            finalWidth = widthSize;
        }
        else {
            finalWidth = getPreferredSize();
        }
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            finalHeight = heightSize;
        }
        else {
            finalHeight = getPreferredSize();
        }

        //Keep the view square.
        finalHeight = finalWidth = Math.min(finalWidth, finalHeight);

        //Finding the centers.
        centerX = centerY = finalWidth / 2;

        setMeasuredDimension(finalWidth, finalHeight);
    }
    @Override
    public final void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        // The radius is a quarter of the smaller side, so the arc spans half the view. For
        // example, 400 gives 100, leaving a margin for labels. The division is integer.
        if (w > h) radius = h / 4;
        else radius = w / 4;

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }
    //Clamps the speed to the range 0..maxSpeed.
    public void setCurrentSpeed (float currentSpeed)
    {
        if (currentSpeed > maxSpeed) {
            this.currentSpeed = maxSpeed;
        }
        else if (currentSpeed < 0) {
            this.currentSpeed = 0;
        }
        else {
            this.currentSpeed = currentSpeed;
        }
    }
    //Default size of canvas while measuring value.
    private int getPreferredSize ()
    {
        // Used only when the parent passes UNSPECIFIED for that dimension.
        return 300;
    }
    public float getCurrentSpeed ()
    {
        return currentSpeed;
    }
}
