// Stand-in for the customised cropper's callback (cropper not served in this form): told the image's
// rotation, the image's place in the view and the crop window's corners whenever the window is (re)set.
package com.edmodo.cropper.a;

import android.graphics.Rect;

public interface h {
    void a(int angle, Rect rect, float p1x, float p1y, float p2x, float p2y);
}
