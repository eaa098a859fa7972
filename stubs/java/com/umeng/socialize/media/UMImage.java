/** Stand-in for the Umeng social SDK's UMImage (not served by any Maven registry): nothing is shared, so the image is not kept. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
