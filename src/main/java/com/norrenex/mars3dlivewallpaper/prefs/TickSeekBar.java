/*
 * A seek bar that draws evenly spaced tick marks, with optional smaller ticks between them,
 * beneath the standard track and thumb. setTickParams stores the counts and heights, configures
 * the two paints and requests a redraw; onDraw paints the ticks and then lets the base class draw
 * over them. Until setTickParams runs, both counts are zero and no ticks appear.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatSeekBar;

public class TickSeekBar extends AppCompatSeekBar {

    private int dividerCount = 0;
    private float dividerHeight = 0;
    private int smallDividerCount = 0;
    private float smallDividerHeight = 0;
    /**
     * Paint for the large ticks; the divider width is applied here as stroke width rather than
     * kept in a field.
     */
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle); // Use androidx style
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default paint (will update colors/width later)
        tickPaint.setColor(Color.GRAY);
        smallTickPaint.setColor(Color.GRAY);
    }

    public void setTickParams(int dividerCount, float dividerHeight, float dividerWidth, int dividerColor,
                              int smallDividerCount, float smallDividerHeight, float smallDividerWidth) {
        this.dividerCount = dividerCount;
        this.dividerHeight = dividerHeight;
        this.smallDividerCount = smallDividerCount;
        this.smallDividerHeight = smallDividerHeight;

        tickPaint.setColor(dividerColor);
        // A zero or negative width falls back to 4 pixels, and to 2 for the small ticks below.
        tickPaint.setStrokeWidth(dividerWidth > 0 ? dividerWidth : 4); // Default width

        smallTickPaint.setColor(dividerColor);
        // Must follow setColor, which also replaces the alpha; 170 of 255 makes the small ticks
        // partly transparent.
        smallTickPaint.setAlpha(170); // Smaller alpha, about 67%
        smallTickPaint.setStrokeWidth(smallDividerWidth > 0 ? smallDividerWidth : 2); // Default smaller width

        invalidate(); // Redraw
    }

     @Override
    protected synchronized void onDraw(Canvas canvas) {
        // At least two large ticks are required, since the spacing divides by dividerCount - 1.
        if (dividerCount >= 2 && dividerHeight > 0) {
            // Width 500 with 20 padding on each side and 5 ticks gives spacing 115, placing ticks
            // at x = 20, 135, 250, 365 and 480.
            float dividerSpacing = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)(dividerCount - 1);
            float yCenter = getHeight() / 2f;
            float halfDividerHeight = dividerHeight / 2f;
            float yTop = yCenter - halfDividerHeight;
            float yBottom = yCenter + halfDividerHeight;

            float smallHalfDividerHeight = smallDividerHeight / 2f;
            float smallYTop = yCenter - smallHalfDividerHeight;
            float smallYBottom = yCenter + smallHalfDividerHeight;

            for (int i = 0; i < dividerCount; i++) {
                float x = getPaddingLeft() + i * dividerSpacing;
                // Draw main large divider
                canvas.drawLine(x, yTop, x, yBottom, tickPaint);

                // Draw small dividers between large
                if (i < dividerCount - 1 && smallDividerCount > 0 && smallDividerHeight > 0) {
                    // With 3 small ticks, each gap of 115 splits into 4 steps of 28.75; no small
                    // ticks follow the last large tick.
                    float subSpacing = dividerSpacing / (smallDividerCount + 1);
                    for (int j = 1; j <= smallDividerCount; j++) {
                        float smallX = x + j * subSpacing;
                        canvas.drawLine(smallX, smallYTop, smallX, smallYBottom, smallTickPaint);
                    }
                }
            }
        }
        // Ticks are drawn first so the track and thumb end up on top of them.
        super.onDraw(canvas); // Draw progress thumb on top of marks
    }
}
