// Stand-in for the Google Mobile Ads SDK, whose ad service can't be had here: banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full width; 32, 50 or 90 dp high on screens up to 400 dp high, up to 720 dp, taller. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -1);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Package-private in this stub; Google's AdSize.getWidthInPixels is public.
     */
    int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width < 0 ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (dp < 0) {
            float screen = metrics.heightPixels / metrics.density;
            dp = screen <= 400 ? 32 : screen <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }
}
