// Stand-in for the Google Cast framework (not served): the Cast introduction overlay, which shows nothing without a Cast device.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;

public class IntroductoryOverlay {
    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder setTitleText(String titleText) {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay();
        }
    }

    public void show() {
    }

    public void remove() {
    }
}
