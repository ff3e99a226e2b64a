// Stand-in for the Google Mobile Ads SDK's AdSize, which no registry here serves: only the banner size
// that AdLoadTask reads.
package com.google.android.gms.ads;

public final class AdSize {
    /** The 320 x 50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    /**
     * Package-private here, whereas the SDK's AdSize constructor is public.
     */
    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
