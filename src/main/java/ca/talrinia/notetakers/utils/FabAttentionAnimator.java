package ca.talrinia.notetakers.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Bounce attention effect for a FAB.
 */
public class FabAttentionAnimator {

    private FabAttentionAnimator() {}

    /**
     * Bounces the given FAB up and back three times after a short delay.
     * Safe to call before the FAB is laid out — uses post().
     */
    public static void bounce(View fab) {
        if (fab == null) return;

        // post queues the animation on the view's UI thread, so it runs after pending layout.
        fab.post(() -> {
            ObjectAnimator bounce = ObjectAnimator.ofFloat(
                    fab, "translationY", 0f, -22f, 0f);
            bounce.setDuration(700);
            bounce.setStartDelay(500);
            bounce.setInterpolator(new OvershootInterpolator(2f));
            // Two repeats mean three bounces of 700ms each; the 500ms start delay applies once,
            // before the first.
            bounce.setRepeatCount(2);
            bounce.start();
        });
    }

}
