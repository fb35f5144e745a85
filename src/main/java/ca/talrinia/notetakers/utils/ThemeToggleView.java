/*
 * Draws a pill-shaped switch in which one float, anim, runs from 0 to 1 and drives every visual:
 * track and border colour, thumb position, the blend from sun to moon colour, the opacity of the
 * rays and highlight, and the crescent cutout. setDark jumps anim straight to its end value and
 * notifies nobody. A click calls toggle, which flips isDark at once and then animates anim over
 * 300 ms, calling the listener only when that animation ends. onDraw and drawSunRays share one
 * Paint, so each drawing step sets the style and colour it needs.
 */
package ca.talrinia.notetakers.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Sun / Moon theme toggle switch.
 *
 * Drop into any layout:
 *   <ca.talrinia.notetakers.utils.ThemeToggleView
 *       android:id="@+id/themeToggle"
 *       android:layout_width="88dp"
 *       android:layout_height="36dp"/>
 *
 * Tapping the view animates between the two states and then reports the
 * new state to the {@link OnThemeChangeListener}.
 */
public class ThemeToggleView extends View {

    // ── Config ────────────────────────────────────────────────────────────
    private static final int TRACK_LIGHT  = Color.parseColor("#E8EAFF");
    /**
     * Each light/dark pair is mixed by blend, with anim as the weight: the first colour shows at 0
     * and the second at 1.
     */
    private static final int TRACK_DARK   = Color.parseColor("#1A1F38");
    private static final int BORDER_LIGHT = Color.parseColor("#B0B8F0");
    private static final int BORDER_DARK  = Color.parseColor("#2D3A6A");
    private static final int SUN_COLOR    = Color.parseColor("#FFB300");
    private static final int MOON_COLOR   = Color.parseColor("#C5CAE9");

    // ── State ─────────────────────────────────────────────────────────────
    private boolean isDark = false;
    /**
     * isDark is the target state and changes at tap time, while anim lags behind it until the
     * animation finishes.
     */
    private float   anim   = 0f;       // 0 = sun left, 1 = moon right

    // ── Paint ─────────────────────────────────────────────────────────────
    private final Paint  paint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF  trackRect = new RectF();

    // ── Listener ──────────────────────────────────────────────────────────
    public interface OnThemeChangeListener {
        void onThemeChanged(boolean isDark);
    }
    private OnThemeChangeListener listener;
    /**
     * The running animator is kept so a later tap can cancel it.
     */
    private ValueAnimator animator;

    // ── Constructors ──────────────────────────────────────────────────────
    public ThemeToggleView(Context c)                          { super(c);    init(); }
    public ThemeToggleView(Context c, AttributeSet a)          { super(c, a); init(); }
    public ThemeToggleView(Context c, AttributeSet a, int s)   { super(c, a, s); init(); }

    private void init() {
        setClickable(true);
        setFocusable(true);
        // Every tap, including one made mid-animation, goes through toggle.
        setOnClickListener(v -> toggle());
    }

    // ── Public API ────────────────────────────────────────────────────────
    public void setDark(boolean dark) {
        isDark = dark;
        // No animation runs here, so the next draw shows the final state directly.
        anim   = dark ? 1f : 0f;
        invalidate();
    }

    public boolean isDark() { return isDark; }

    public void setOnThemeChangeListener(OnThemeChangeListener l) {
        this.listener = l;
    }

    // ── Measure ───────────────────────────────────────────────────────────
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize uses the 88x36 dp default when the parent leaves the size open, keeps it
        // when under an AT_MOST limit, and yields to an exact size; at density 2 the default is
        // 176x72 px.
        setMeasuredDimension(resolveSize((int)(88 * d), widthMeasureSpec),
                resolveSize((int)(36 * d), heightMeasureSpec));
    }

    // ── Draw ──────────────────────────────────────────────────────────────
    @Override protected void onDraw(Canvas canvas) {
        float w  = getWidth(), h = getHeight();
        float d  = getResources().getDisplayMetrics().density;
        float r  = h / 2f;          // corner radius for track
        // sunWeight fades the sun-only details as anim grows.
        float sunWeight = 1f - anim; // 1 = sun-dominant, 0 = moon-dominant

        // ── Track ──────────────────────────────────────────────────────
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(TRACK_LIGHT, TRACK_DARK, anim));
        trackRect.set(0, 0, w, h);
        canvas.drawRoundRect(trackRect, r, r, paint);

        // Border
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.2f * d);
        paint.setColor(blend(BORDER_LIGHT, BORDER_DARK, anim));
        canvas.drawRoundRect(trackRect, r, r, paint);

        // ── Thumb ──────────────────────────────────────────────────────
        paint.setStyle(Paint.Style.FILL);

        // Example: with a 72 px height, r is 36 and the thumb radius is 27.36.
        float tr = r * 0.76f;                      // thumb radius
        // Example: with w = 176 and r = 36, the centre moves from 36 to 140, so the thumb stays
        // one track radius from each end.
        float cx = r + (w - 2 * r) * anim;        // center X: left-pad → right-pad
        float cy = r;                              // center Y

        // Sun rays (only when sun-dominant)
        if (sunWeight > 0.02f) {
            // The rays are drawn before the thumb, and they start 2.2 dp outside its edge.
            drawSunRays(canvas, cx, cy, tr, d, sunWeight);
        }

        // Drop shadow
        paint.setColor(Color.argb(35, 0, 0, 0));
        // The shadow is drawn first, 1 dp lower and 0.7 dp larger, so only a thin rim shows below
        // the thumb.
        canvas.drawCircle(cx, cy + d, tr + 0.7f * d, paint);

        // Main fill: sun ↔ moon
        paint.setColor(blend(SUN_COLOR, MOON_COLOR, anim));
        canvas.drawCircle(cx, cy, tr, paint);

        // Sun specular highlight
        if (sunWeight > 0.02f) {
            // The highlight fades from alpha 170 to 0 as the thumb turns into the moon.
            paint.setColor(Color.argb((int)(170 * sunWeight), 255, 255, 255));
            canvas.drawCircle(cx - tr * 0.26f, cy - tr * 0.26f, tr * 0.34f, paint);
        }

        // Moon crescent cutout (matches the current track color)
        if (anim > 0.02f) {
            // The cutout is painted in the current track colour, so it blends into the track and
            // leaves a crescent of moon colour.
            int trackColor = blend(TRACK_LIGHT, TRACK_DARK, anim);
            paint.setColor(Color.argb((int)(255 * anim),
                    Color.red(trackColor), Color.green(trackColor), Color.blue(trackColor)));
            // The cutout circle sits up and to the right of the thumb centre with 0.72 of its
            // radius, so it hides most of the thumb's upper-right side.
            canvas.drawCircle(cx + tr * 0.30f, cy - tr * 0.14f, tr * 0.72f, paint);
        }
    }

    private void drawSunRays(Canvas canvas, float cx, float cy,
                             float tr, float d, float alpha) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * d);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The ray alpha is 190 times the weight, so rays fade out in step with the highlight.
        paint.setColor(Color.argb((int)(190 * alpha), 255, 179, 0));

        float r0 = tr + 2.2f * d;
        float r1 = tr + 5.5f * d;

        for (int i = 0; i < 8; i++) {
            // Eight angles spaced by pi/4 place a ray every 45 degrees; each runs from 2.2 dp to
            // 5.5 dp beyond the thumb edge.
            float a = (float)(Math.PI * i / 4);
            canvas.drawLine(
                    cx + (float) Math.cos(a) * r0,
                    cy + (float) Math.sin(a) * r0,
                    cx + (float) Math.cos(a) * r1,
                    cy + (float) Math.sin(a) * r1,
                    paint);
        }

        // Restore
        paint.setStyle(Paint.Style.FILL);
        // The style and cap are reset because the same Paint goes on to draw the filled thumb.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    // ── Toggle logic ──────────────────────────────────────────────────────
    private void toggle() {
        isDark = !isDark;
        // Starting from the current anim, not from 0 or 1, lets a mid-animation tap reverse
        // smoothly without a jump.
        float from = anim;
        float to   = isDark ? 1f : 0f;

        // A running toggle animation is dropped with its end listener, so only the last tap drives
        // anim and reports to the listener.
        if (animator != null) {
            // cancel() itself fires onAnimationEnd, so the listeners are removed first to keep the
            // cancelled run from reporting.
            animator.removeAllListeners();
            animator.cancel();
        }
        ValueAnimator va = ValueAnimator.ofFloat(from, to);
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> {
            // Each frame stores the interpolated value and redraws; the decelerate curve slows the
            // thumb as it nears its end.
            anim = (float) a.getAnimatedValue();
            invalidate();
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                // isDark is read when the animation ends, not captured at tap time.
                if (listener != null) listener.onThemeChanged(isDark);
            }
        });
        animator = va;
        va.start();
    }

    // ── Helpers ───────────────────────────────────────────────────────────
    private static int blend(int c1, int c2, float f) {
        // Linear mix per channel, truncated: with f = 0.5, channels 0 and 200 give 100.
        int r = (int)(Color.red(c1)   + (Color.red(c2)   - Color.red(c1))   * f);
        int g = (int)(Color.green(c1) + (Color.green(c2) - Color.green(c1)) * f);
        int b = (int)(Color.blue(c1)  + (Color.blue(c2)  - Color.blue(c1))  * f);
        // Color.rgb returns a fully opaque colour, so any alpha in the inputs is dropped.
        return Color.rgb(r, g, b);
    }
}
