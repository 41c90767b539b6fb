/*
 * Draws a full 360-degree, stroke-only circle in the accent colour, stretched to the view's width
 * and height, so a non-square view gets an oval.
 */
package com.zaldano.istikametv2.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zaldano.istikametv2.R;

/**
 * The ring that the sleep timer shows around its countdown: a plain arc.
 */
public class ProgressArc extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Multiplying by density turns 6 dp into pixels; at density 2 the stroke is 12 px.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 6);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // view. A 12 px stroke insets the rectangle by 6 px on each side.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mPaint);
    }
}
