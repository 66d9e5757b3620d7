// Stand-in for the Umeng share SDK's share image (outside sharing service, not to be had): holds
// nothing, the image is only handed along with the share content.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    /**
     * The Umeng class keeps the given image for the share, but these constructors drop their
     * argument.
     */
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
