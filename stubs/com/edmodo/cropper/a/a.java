// Stand-in for the customised cropper's crop region (cropper not served in this form): an id, a
// frame colour and the region's left/top/right/bottom insets as fractions of the image.
package com.edmodo.cropper.a;

public class a {
    public final int id;
    public final int color;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public a(int id, int color, float left, float top, float right, float bottom) {
        this.id = id;
        this.color = color;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
