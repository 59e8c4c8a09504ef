/*
 * Copies each frame of a ValueAnimator's integer value onto the target's progress bar. In mode 0
 * it also stores the value in the WebViewController's progress; in any other mode it stores it in
 * the WebViewSetup's state.
 */
package app.web;

import android.animation.ValueAnimator;

// Puts the animated progress on the bar of a WebViewController (mode 0) or a WebViewSetup (mode 1).
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimationUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator built from int values, such as one made with ofInt; a float
        // animator would throw ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewController controller = (WebViewController) target;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        } else {
            WebViewSetup setup = (WebViewSetup) target;
            setup.state = value;
            setup.progressBar.setProgress(value);
        }
    }
}
