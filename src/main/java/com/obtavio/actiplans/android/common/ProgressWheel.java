package com.obtavio.actiplans.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtavio.actiplans.android.util.SizeUtil;

/**
 * A circle drawn clockwise from the top as far as the progress, given in degrees.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SizeUtil.dpToPx(2, context));
        paint.setColor(0xFF00C7FF);
    }

    /**
     * 0 to 360; a pull beyond the full one keeps the circle closed.
     */
    public void setProgress(int progress) {
        this.progress = Math.min(progress, 360);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth();
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}
