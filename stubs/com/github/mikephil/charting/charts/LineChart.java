/*
 * Stand-in for the charting library's line chart view (no registry serves the library here):
 * it draws each data set's points as a line scaled to the view, with the set's label.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws only the lines in one fixed color, with the labels stacked at the top; the library's chart
 * also draws axes, grid and a legend, and colors each set separately.
 */
public class LineChart extends View {

    private LineData data;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.rgb(27, 94, 32));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(32);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while the library shows its no-data text.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float top = textPaint.getTextSize() * 1.5f;
        float spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
        float labelY = textPaint.getTextSize();
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(
                        (a.getX() - minX) / spanX * getWidth(), top + (maxY - a.getY()) / spanY * (getHeight() - top),
                        (b.getX() - minX) / spanX * getWidth(), top + (maxY - b.getY()) / spanY * (getHeight() - top),
                        linePaint);
            }
            canvas.drawText(set.getLabel(), 0, labelY, textPaint);
            labelY += textPaint.getTextSize();
        }
    }
}
