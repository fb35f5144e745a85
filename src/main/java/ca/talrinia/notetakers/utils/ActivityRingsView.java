/*
 * Draws three concentric progress rings with a total in the middle. setData turns three counts
 * into fill fractions and starts a 1.2-second eased animation whose progress onDraw multiplies
 * into each ring's sweep, so every call refills the rings from empty. onDraw sizes everything from
 * the smaller half-dimension and paints grey tracks, coloured arcs over them, then the number and
 * a caption.
 */
package ca.talrinia.notetakers.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ActivityRingsView extends View {

    // Ring colors — outer (Notes), middle (Recordings), inner (AI Notes)
    private static final int COLOR_BG      = 0xFF252B34;   // unfilled track
    private static final int COLOR_RING1   = 0xFFFF7043;   // Notes
    private static final int COLOR_RING2   = 0xFF66BB6A;   // Recordings
    private static final int COLOR_RING3   = 0xFF5C6BC0;   // AI Notes

    private final Paint bgPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Targets set via setData()
    private float targetNotes = 0f;
    private float targetRec   = 0f;
    private float targetAi    = 0f;

    // Animated progress 0→1 (eased out)
    private float animProgress = 0f;
    /**
     * Replaced on each setData call; the previous one is cancelled first so only one animator
     * writes animProgress and keeps invalidating.
     */
    private ValueAnimator animator;
    private int centerCount = 0;

    public ActivityRingsView(Context context) {
        super(context);
    }

    public ActivityRingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityRingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(int notes, int recordings, int aiNotes) {
        // The centre shows this raw sum, which is not capped like the ring fractions.
        centerCount = notes + recordings + aiNotes;
        // Normalize each ring: 15 notes/recordings or 8 AI notes count as "full"
        targetNotes = Math.min(notes      / 15f, 1f);
        // Example: 6 recordings give 0.4 of a ring, 30 give 1 because of the cap, and 4 AI notes
        // give 0.5.
        targetRec   = Math.min(recordings / 15f, 1f);
        targetAi    = Math.min(aiNotes    / 8f,  1f);

        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.addUpdateListener(a -> {
            animProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0 and the radii below would come out negative, so nothing is
        // drawn.
        if (w == 0 || h == 0) return;

        float cx = w / 2f;
        float cy = h / 2f;
        float minDim = Math.min(cx, cy);

        float strokeW  = minDim * 0.13f;   // thickness per ring
        float gap      = strokeW * 0.55f;  // gap between rings
        float margin   = 4f;

        // Radii — outer to inner
        float r1 = minDim - strokeW / 2f - margin;          // Notes       (outer)
        // Each inner ring steps in by one stroke plus gap: a 200×200 view gives minDim 100, stroke
        // 13, gap 7.15 and radii 89.5, 69.35 and 49.2.
        float r2 = r1 - strokeW - gap;                       // Recordings  (middle)
        float r3 = r2 - strokeW - gap;                       // AI Notes    (inner)

        // ── Draw unfilled background tracks ──────────────────────────
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeW);
        bgPaint.setColor(COLOR_BG);
        canvas.drawCircle(cx, cy, r1, bgPaint);
        canvas.drawCircle(cx, cy, r2, bgPaint);
        canvas.drawCircle(cx, cy, r3, bgPaint);

        // ── Draw filled arcs (start at top, clockwise) ────────────────
        drawArc(canvas, cx, cy, r1, strokeW, COLOR_RING1, targetNotes * animProgress);
        // Until setData runs, animProgress is 0 and drawArc returns early, leaving only the tracks
        // and a 0 in the centre.
        drawArc(canvas, cx, cy, r2, strokeW, COLOR_RING2, targetRec   * animProgress);
        drawArc(canvas, cx, cy, r3, strokeW, COLOR_RING3, targetAi    * animProgress);

        // ── Centre number ─────────────────────────────────────────────
        float innerR = r3 - strokeW / 2f;
        // innerR is the inner edge of the innermost ring, 42.7 in the example above, so the number
        // is about 30.7 pixels tall.
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(innerR * 0.72f);

        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyph box is centred on cy.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // baseline: vertically centre the number around cy
        float numY = cy - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(centerCount), cx, numY, textPaint);

        // Sub-label
        subPaint.setColor(Color.GRAY);
        subPaint.setTextAlign(Paint.Align.CENTER);
        subPaint.setTextSize(innerR * 0.28f);
        canvas.drawText("total", cx, numY + innerR * 0.36f, subPaint);
    }

    private void drawArc(Canvas canvas, float cx, float cy, float r,
                         float strokeW, int color, float progress) {
        // A fraction of 0 or less draws no arc; otherwise the sweep starts at -90°, the top, and
        // runs clockwise 360° × progress, so 0.4 gives 144°.
        if (progress <= 0f) return;

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeW);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(color);

        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90f, 360f * progress, false, arcPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer calls invalidate on a view that has left the window.
        if (animator != null) animator.cancel();
    }
}
