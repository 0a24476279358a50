/*
 * Stand-in for the progress-rings view library of the same name (no registry serves it here):
 * only what fragment_dashboard and DashboardFragment use. It draws an overall ring and two
 * inner rings, each swept to its progress (0 to 100).
 */
package com.lalongooo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Rings extends View {

    private static final int[] COLORS = {Color.rgb(27, 94, 32), Color.rgb(255, 160, 0), Color.rgb(21, 101, 192)};
    private final float[] progress = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public Rings(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRingOverallProgress(float value) {
        setProgress(0, value);
    }

    public void setRingInnerSecondProgress(float value) {
        setProgress(1, value);
    }

    public void setRingInnerThirdProgress(float value) {
        setProgress(2, value);
    }

    private void setProgress(int ring, float value) {
        progress[ring] = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStrokeWidth(stroke);
        for (int ring = 0; ring < progress.length; ring++) {
            float inset = stroke * (0.5f + 1.5f * ring);
            bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                    (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
            paint.setColor(COLORS[ring]);
            canvas.drawArc(bounds, -90, 360 * progress[ring] / 100, false, paint);
        }
    }
}
