/*
 * Draws a labelled bar chart: setData stores a label list and a parallel value list, and onDraw
 * gives each label an equal slot, scales bars against the largest value, and adds grid lines,
 * values and labels. A null or empty label list draws only a centred placeholder. Values are read
 * by the labels' index, so the value list needs at least as many entries.
 */
package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ActivityBarChartView extends View {

    private List<String>  labels  = new ArrayList<>();
    private List<Integer> values  = new ArrayList<>();

    private Paint barPaint;
    private Paint gridPaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint emptyPaint;

    public ActivityBarChartView(Context context) { super(context); init(); }
    public ActivityBarChartView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ActivityBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); init();
    }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#3A3E48"));
        gridPaint.setStrokeWidth(1.5f);
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.parseColor("#888888"));
        labelPaint.setTextSize(28f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(22f);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setAlpha(200);

        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setColor(Color.parseColor("#555555"));
        emptyPaint.setTextSize(30f);
        emptyPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Keeps the given lists themselves, so later changes to them appear on the next redraw that
     * invalidate schedules.
     */
    public void setData(List<String> labels, List<Integer> values) {
        this.labels = labels;
        this.values = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        if (labels == null || labels.isEmpty()) {
            canvas.drawText("No data yet", w / 2f, h / 2f, emptyPaint);
            return;
        }

        float paddingLeft   = 20f;
        float paddingRight  = 20f;
        float paddingBottom = 52f;   // room for labels
        float paddingTop    = 24f;

        float chartW = w - paddingLeft - paddingRight;
        float chartH = h - paddingBottom - paddingTop;

        // Find max value for scaling
        int maxVal = 1;
        // Starting at 1 keeps the division below from dividing by zero: for values [0, 0] maxVal
        // stays 1 and both bars become 4-pixel stubs.
        for (int v : values) if (v > maxVal) maxVal = v;

        int count = labels.size();
        float slotW = chartW / count;
        // Example: chartW 700 with 7 labels gives 100-pixel slots and 55-pixel bars centred in
        // them.
        float barW  = slotW * 0.55f;

        // Horizontal grid lines (4 lines, top to bottom)
        for (int i = 0; i <= 3; i++) {
            // Lines fall at the top, one third, two thirds and the bottom of the plot area, the
            // last being the baseline every bar stands on.
            float y = paddingTop + (chartH * i / 3f);
            canvas.drawLine(paddingLeft, y, w - paddingRight, y, gridPaint);
        }

        // Draw bars + labels
        for (int i = 0; i < count; i++) {
            float centerX = paddingLeft + slotW * i + slotW / 2f;
            // Example: chartH 200, maxVal 10 and value 5 give a 100-pixel bar; a zero value still
            // shows a 4-pixel stub.
            float barH    = values.get(i) == 0 ? 4 : (chartH * values.get(i) / maxVal);
            float left    = centerX - barW / 2f;
            float right   = centerX + barW / 2f;
            float top     = paddingTop + chartH - barH;
            float bottom  = paddingTop + chartH;

            // Gradient bar
            LinearGradient grad = new LinearGradient(
                    left, top, left, bottom,
                    Color.parseColor("#4FC3F7"),
                    Color.parseColor("#7BC678"),
                    Shader.TileMode.CLAMP
            );
            // A new gradient spans this bar's own top to bottom, so short and tall bars both show
            // the full colour range.
            barPaint.setShader(grad);
            RectF rect = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rect, 8f, 8f, barPaint);

            // Value above bar
            if (values.get(i) > 0) {
                // Only positive values get a number, 6 pixels above the bar top; the label goes at
                // h - 8, inside the bottom padding.
                canvas.drawText(String.valueOf(values.get(i)), centerX, top - 6f, valuePaint);
            }

            // Label below
            canvas.drawText(labels.get(i), centerX, h - 8f, labelPaint);
        }
    }
}
