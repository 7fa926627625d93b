/*
 * Slides an activity's content in from the bottom on first creation and back down before
 * finishing. runOpenAnimation stores the content view in containerView. That field then decides
 * whether runCloseAnimation animates or finishes at once, and whether finish suppresses the
 * default transition. The back key goes through the close animation.
 */
package com.valnonix.newmoove.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Activity with open/close animations.
 */

public abstract class AnimatedActivity extends BaseActivity {

    protected View containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity skips the open animation and leaves containerView null, so its back
        // press finishes at once with the normal transition.
        if (savedInstanceState == null) {
            runOpenAnimation();
        }
    }

    /**
     * Start open animation: the content slides up from the bottom.
     */
    protected void runOpenAnimation() {
        containerView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (containerView != null) {
            // Waits for the first pre-draw so the view has its measured height. The listener
            // removes itself, so the slide starts only once.
            containerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Puts the content one full height down, off the bottom edge, then animates
                    // the translation back to 0 over 300 ms. Returning true lets this frame draw.
                    containerView.setY(containerView.getHeight());
                    containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    containerView.animate()
                            .setDuration(300).
                            translationY(0)
                            .start();
                    return true;
                }
            });
        }
    }

    /**
     * Start close animation: the content slides down, then the activity finishes.
     */
    protected void runCloseAnimation() {
        if (containerView == null) {
            finish();
        } else {
            // finish is called only from onAnimationEnd, after the slide.
            containerView.animate()
                    .setDuration(300)
                    .translationY(containerView.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Closes the activity with the close animation.
     */
    @Override
    public void onBackPressed() {
        runCloseAnimation();
    }

    /**
     * Disables the default transition when the custom animation is used.
     */
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish(); passing 0, 0 removes the system exit
        // animation so only the slide is seen.
        if (containerView != null) {
            overridePendingTransition(0, 0);
        }
    }
}
