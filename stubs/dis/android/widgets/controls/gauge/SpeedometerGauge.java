/*
 * Stand-in for dis.android.widgets.controls.gauge.SpeedometerGauge (a speedometer widget from a
 * library that is not available), written from its caller SignalFragment and the fragment_signal
 * layout: a half-circle scale with coloured ranges, labelled major ticks and a needle.
 */
package dis.android.widgets.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Half-circle speedometer from 0 to the max speed. The needle points at the current speed, which
 * is also written as text below the centre.
 */
public class SpeedometerGauge extends View {

    /**
     * Turns a tick value into the text drawn next to it.
     */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private double maxSpeed = 100;
    private double speed = 0;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private LabelConverter labelConverter;
    private final List<ColoredRange> ranges = new ArrayList<ColoredRange>();

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(2);
        needlePaint.setColor(Color.BLACK);
        needlePaint.setStrokeWidth(4);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    /** Number of minor ticks drawn between two major ticks. */
    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /** Colours the scale between begin and end. */
    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    /** Removes every coloured range. */
    public void clearColoredRanges() {
        ranges.clear();
        invalidate();
    }

    /** Moves the needle; values outside 0..max speed are drawn at the nearest end. */
    public void setSpeed(double speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 2f, height) * 0.9f;
        if (radius <= 0 || maxSpeed <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + (height + radius) / 2f;
        float rangeWidth = radius * 0.12f;
        oval.set(cx - radius + rangeWidth / 2f, cy - radius + rangeWidth / 2f,
                cx + radius - rangeWidth / 2f, cy + radius - rangeWidth / 2f);

        rangePaint.setStrokeWidth(rangeWidth);
        for (ColoredRange range : ranges) {
            float start = angleFor(range.begin);
            rangePaint.setColor(range.color);
            canvas.drawArc(oval, start, angleFor(range.end) - start, false, rangePaint);
        }

        textPaint.setTextSize(radius * 0.12f);
        if (majorTickStep > 0) {
            double minorStep = majorTickStep / (minorTicks + 1);
            int index = 0;
            for (double value = 0; value <= maxSpeed + 1e-9; value += minorStep, index++) {
                boolean major = index % (minorTicks + 1) == 0;
                double angle = Math.toRadians(angleFor(value));
                float outer = radius - rangeWidth;
                float inner = outer - (major ? radius * 0.1f : radius * 0.05f);
                canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
                        cx + (float) Math.cos(angle) * outer, cy + (float) Math.sin(angle) * outer, tickPaint);
                if (major && labelConverter != null) {
                    float labelRadius = inner - textPaint.getTextSize();
                    canvas.drawText(labelConverter.getLabelFor(value, maxSpeed),
                            cx + (float) Math.cos(angle) * labelRadius,
                            cy + (float) Math.sin(angle) * labelRadius + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }

        double needleAngle = Math.toRadians(angleFor(speed));
        float needleLength = radius * 0.7f;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needleAngle) * needleLength,
                cy + (float) Math.sin(needleAngle) * needleLength, needlePaint);
        canvas.drawCircle(cx, cy, radius * 0.05f, needlePaint);

        String text = labelConverter != null
                ? labelConverter.getLabelFor(speed, maxSpeed) : String.valueOf(speed);
        textPaint.setTextSize(radius * 0.2f);
        canvas.drawText(text, cx, cy - radius * 0.25f, textPaint);
    }

    /** Canvas angle of a value: 180 degrees (left) for 0, 360 (right) for the max speed. */
    private float angleFor(double value) {
        double clamped = Math.max(0, Math.min(maxSpeed, value));
        return (float) (180 + 180 * clamped / maxSpeed);
    }

    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }
}
