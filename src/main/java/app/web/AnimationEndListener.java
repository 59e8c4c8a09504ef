package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// Hides the progress bar of a WebViewController (mode 0) or a WebViewSetup (mode 1) at the end.
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public AnimationEndListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mode == 0) {
            ((WebViewController) target).progressBar.setVisibility(View.GONE);
        } else {
            ((WebViewSetup) target).progressBar.setVisibility(View.GONE);
        }
    }
}
