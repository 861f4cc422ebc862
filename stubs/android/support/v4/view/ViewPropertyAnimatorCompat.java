// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.view;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Hands the app's chain on to the framework animator: c(degrees) rotation, d() withLayer,
 * a(ms) duration, c() start.
 */
public class ViewPropertyAnimatorCompat {
    private final ViewPropertyAnimator animator;

    ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    public ViewPropertyAnimatorCompat c(float degrees) {
        animator.rotation(degrees);
        return this;
    }

    public ViewPropertyAnimatorCompat d() {
        animator.withLayer();
        return this;
    }

    public ViewPropertyAnimatorCompat a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public void c() {
        animator.start();
    }
}
