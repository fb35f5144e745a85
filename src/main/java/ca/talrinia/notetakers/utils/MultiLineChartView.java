/*
 * Draws several coloured series over shared x positions, scaled against the largest value across
 * all series. Five horizontal grid lines carry value labels on the right, and every other x label
 * appears along the bottom. setData replaces the data and starts a 1.4-second animation that grows
 * each line from the left. onDraw uses the current progress to end each path at a fractional point
 * between two samples. When there are no lines or no x labels, it draws "No data yet" centred
 * instead.
 */
package ca.talrinia.notetakers.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import ca.talrinia.notetakers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiLineChartView extends View {

    public static class LineData {
        public final String label;
        public final int color;
        /**
         * Value i is drawn at the x position of label i.
         */
        public final List<Float> values;

        public LineData(String label, int color, List<Float> values) {
            this.label = label;
            this.color = color;
            this.values = values;
        }
    }

    private List<String> xLabels = new ArrayList<>();
    private List<LineData> lines = new ArrayList<>();

    private ValueAnimator animator;
    /**
     * Ranges from 0 to 1 across the reveal. It starts at 1 so that data drawn without setData's
     * animation appears in full.
     */
    private float animProgress = 1f;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiLineChartView(Context context) {
        super(context);
        init();
    }

    public MultiLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int gridColor = getContext().getResources().getColor(R.color.dash_grid_line, getContext().getTheme());
        int labelColor = getContext().getResources().getColor(R.color.dash_label_text, getContext().getTheme());

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1f);

        labelPaint.setColor(labelColor);
        // The size is set in raw pixels and is not scaled by screen density.
        labelPaint.setTextSize(24f);
        labelPaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.5f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setAntiAlias(true);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    public void setData(List<String> xLabels, List<LineData> lines) {
        this.xLabels = xLabels;
        this.lines = lines;

        // The previous animation is cancelled first so that two animators do not both write
        // animProgress.
        if (animator != null) animator.cancel();
        animProgress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1400);
        animator.setInterpolator(new DecelerateInterpolator(1.2f));
        animator.addUpdateListener(a -> {
            animProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty() || xLabels.isEmpty()) {
            drawEmpty(canvas);
            return;
        }

        int w = getWidth(), h = getHeight();
        // The 52-pixel right pad leaves room for the value labels drawn to the right of the chart.
        float padL = 14f, padR = 52f, padT = 16f, padB = 36f;
        float chartW = w - padL - padR;
        float chartH = h - padT - padB;

        // Find global max for scale
        float maxVal = 0f;
        for (LineData ld : lines) {
            for (float v : ld.values) if (v > maxVal) maxVal = v;
        }
        // When data is all zero or negative, the max becomes 1 so the scaling never divides by
        // zero, and those points sit at or below the bottom line.
        if (maxVal <= 0) maxVal = 1f;

        int pts = xLabels.size();
        // With a single point, stepX is chartW, but only index 0 is used, so the point sits at the
        // left edge.
        float stepX = pts > 1 ? chartW / (pts - 1) : chartW;

        // Grid lines + Y labels
        int gridCount = 4;
        for (int i = 0; i <= gridCount; i++) {
            // i = 0 is the bottom line (value 0) and i = 4 is the top line (the max). With a max
            // of 200, the labels read 0, 50, 100, 150 and 200.
            float y = padT + (1f - (float) i / gridCount) * chartH;
            canvas.drawLine(padL, y, padL + chartW, y, gridPaint);
            String yLabel = formatVal(maxVal * ((float) i / gridCount));
            labelPaint.setTextAlign(Paint.Align.LEFT);
            // The +8 offset lowers the baseline so that 24-pixel text sits roughly centred on its
            // grid line.
            canvas.drawText(yLabel, padL + chartW + 6f, y + 8f, labelPaint);
        }

        // X labels (every other point)
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < pts; i++) {
            // Even indices plus the last are labelled. Seven points label 0, 2, 4 and 6, and six
            // points label 0, 2, 4 and 5.
            if (i % 2 == 0 || i == pts - 1) {
                float x = padL + i * stepX;
                canvas.drawText(xLabels.get(i), x, h - 4f, labelPaint);
            }
        }

        // Draw each line at animProgress fraction
        for (LineData ld : lines) {
            linePaint.setColor(ld.color);
            dotPaint.setColor(ld.color);

            List<Float> vals = ld.values;
            int totalPts = vals.size();
            // With 5 values, progress 0.5 gives 2.0, which draws points 0 to 2. Progress 0.6 gives
            // 2.4: the same three points, plus a segment 40% of the way to point 3.
            float drawUpTo = animProgress * (totalPts - 1);

            Path path = new Path();
            boolean started = false;
            for (int i = 0; i < totalPts; i++) {
                if (i > drawUpTo) break;
                float x = padL + i * stepX;
                // The value fraction is flipped because canvas y grows downward, so the max lands
                // at padT.
                float y = padT + (1f - (maxVal > 0 ? vals.get(i) / maxVal : 0f)) * chartH;

                if (!started) {
                    path.moveTo(x, y);
                    started = true;
                } else {
                    path.lineTo(x, y);
                }

                // Dots appear only at points the reveal has fully reached.
                if (i <= (int) drawUpTo) {
                    canvas.drawCircle(x, y, 5f, dotPaint);
                }

                // Interpolate last point if partial: from this point the line goes part of the way
                // to the next one.
                if (i == (int) drawUpTo && i < totalPts - 1) {
                    // This is the fractional part of drawUpTo, for example 0.4 when drawUpTo is
                    // 2.4.
                    float frac = drawUpTo - (int) drawUpTo;
                    float x2 = padL + (i + 1) * stepX;
                    float y2 = padT + (1f - (maxVal > 0 ? vals.get(i + 1) / maxVal : 0f)) * chartH;
                    path.lineTo(x + (x2 - x) * frac, y + (y2 - y) * frac);
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawEmpty(Canvas canvas) {
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The text is centred horizontally, with its baseline at the view's vertical middle.
        canvas.drawText("No data yet", getWidth() / 2f, getHeight() / 2f, labelPaint);
    }

    private String formatVal(float v) {
        // Values of 1000 and up round to thousands, so 1500 becomes "2K". Values of 10 and up are
        // truncated, so 25.7 becomes "25". Values from 1 up show one decimal, so 3.2 becomes
        // "3.2". Smaller values show four decimals, so 0.05 becomes "0.0500".
        if (v >= 1000) return String.format(Locale.US, "%.0fK", v / 1000f);
        if (v >= 10 || v == 0) return String.valueOf((int) v);
        if (v >= 1) return String.format(Locale.US, "%.1f", v);
        return String.format(Locale.US, "%.4f", v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer updates and invalidates a view that has left the
        // window.
        if (animator != null) animator.cancel();
    }
}
