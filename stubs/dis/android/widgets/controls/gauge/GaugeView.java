/*
 * Stand-in for dis.android.widgets.controls.gauge.GaugeView (a round gauge widget from a library
 * that is not available), written from its caller SignalFragment and the fragment_signal layout:
 * a dial from 0 to 100 whose needle shows the target value.
 */
package dis.android.widgets.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge with a 270 degree scale from 0 to 100. The needle points at the target value,
 * which is also written as text in the lower part of the dial.
 */
public class GaugeView extends View {

    private static final float MAX_VALUE = 100f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float targetValue = 0f;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setColor(Color.DKGRAY);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(Color.GREEN);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the needle; values outside 0..100 are drawn at the nearest end. */
    public void setTargetValue(float value) {
        this.targetValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.drawCircle(cx, cy, radius, dialPaint);

        float scaleWidth = radius * 0.1f;
        float scaleRadius = radius * 0.8f;
        oval.set(cx - scaleRadius, cy - scaleRadius, cx + scaleRadius, cy + scaleRadius);
        scalePaint.setStrokeWidth(scaleWidth);
        valuePaint.setStrokeWidth(scaleWidth);
        float clamped = Math.max(0f, Math.min(MAX_VALUE, targetValue));
        float valueSweep = SWEEP_ANGLE * clamped / MAX_VALUE;
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, scalePaint);
        canvas.drawArc(oval, START_ANGLE, valueSweep, false, valuePaint);

        double needleAngle = Math.toRadians(START_ANGLE + valueSweep);
        float needleLength = radius * 0.7f;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needleAngle) * needleLength,
                cy + (float) Math.sin(needleAngle) * needleLength, needlePaint);
        canvas.drawCircle(cx, cy, radius * 0.06f, needlePaint);

        textPaint.setTextSize(radius * 0.25f);
        canvas.drawText(String.valueOf(Math.round(targetValue)), cx, cy + radius * 0.6f, textPaint);
    }
}
