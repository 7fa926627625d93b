/*
 * Cross-fades two image views after a 600 ms delay. The first view gets the new image while the
 * second, set fully opaque, fades out. The second then takes the same image, so both end up
 * showing it.
 */
package com.valnonix.newmoove.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

public class AnimationUtils {

    /**
     * withEndAction and withLayer need API 16. new Handler() binds to the calling thread's Looper,
     * so call this from the main thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void crossFadeAnimation(final ImageView firstImageView, final ImageView secondImageView, final int imageResId) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondImageView.setAlpha(1f);
                firstImageView.setImageResource(imageResId);
                secondImageView.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        secondImageView.setImageResource(imageResId);
                    }
                }).withLayer();
            }
        }, 600);
    }
}
