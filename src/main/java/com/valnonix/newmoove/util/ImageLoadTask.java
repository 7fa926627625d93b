/*
 * Runs two decodes in doInBackground, first reading only the bounds and then the pixels with a
 * power-of-two sample size. The bitmap is then handed to onPostExecute on the UI thread. The
 * caller passes the resource id as the first execute argument. A cancelled task returns null, and
 * the views are left untouched.
 */
package com.valnonix.newmoove.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Decodes a drawable resource off the main thread, scaled down to about the screen size, into a
 * fresh bitmap. With a second view (lying on top, showing the old image) it cross-fades to the new
 * image.
 */
public class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    private final Resources resources;
    private final ImageView imageView;
    private final ImageView secondImageView;

    public ImageLoadTask(Resources resources, ImageView imageView, ImageView secondImageView) {
        this.resources = resources;
        this.imageView = imageView;
        this.secondImageView = secondImageView;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        int resId = params[0];
        DisplayMetrics metrics = resources.getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options, without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still covers the screen in both
        // dimensions, so the result never gets smaller than the screen. Example: 4320x7680 on a
        // 1080x1920 screen passes at 2 (2160x3840) and at 4 (1080x1920), then fails at 8, so the
        // sample size is 4.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Checking for cancellation before the costly full decode skips it once the task has been
        // cancelled.
        return isCancelled() ? null : BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (secondImageView == null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The top view is made fully opaque first, so its old image hides the swap underneath.
        // Fading it to 0 then reveals the new bitmap. At the end it takes the new bitmap too, so
        // both views match for the next change.
        secondImageView.setAlpha(1f);
        imageView.setImageBitmap(bitmap);
        secondImageView.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                secondImageView.setImageBitmap(bitmap);
            }
        });
    }
}
