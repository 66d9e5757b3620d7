/*
 * On every frame of the phone rotation, turns three corner offsets of the phone image by the
 * current angle around the image centre and stores the resulting points in clearView, so they
 * follow the rotated corners. It shares its formula and constructor values with
 * PhoneRotateStartListener, which sets the angle-0 positions and shows the view first.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class PhoneRotateUpdateListener implements AnimatorUpdateListener {
    final TakePicGuidePage1Fragment fragment;
    final float centerX;
    final float offsetX1;
    final float offsetY1;
    final int clearViewX;
    final float centerY;
    final int clearViewY;
    final float offsetX2;
    final float offsetY2;
    final float offsetX3;
    final float offsetY3;

    PhoneRotateUpdateListener(TakePicGuidePage1Fragment fragment, float centerX, float offsetX1, float offsetY1, int clearViewX, float centerY, int clearViewY, float offsetX2, float offsetY2, float offsetX3, float offsetY3) {
        this.fragment = fragment;
        this.centerX = centerX;
        this.offsetX1 = offsetX1;
        this.offsetY1 = offsetY1;
        this.clearViewX = clearViewX;
        this.centerY = centerY;
        this.clearViewY = clearViewY;
        this.offsetX2 = offsetX2;
        this.offsetY2 = offsetY2;
        this.offsetX3 = offsetX3;
        this.offsetY3 = offsetY3;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the phone's rotation in degrees, between -30 and 30 for the
        // animator built by TakePicGuidePage1Fragment; the Float cast relies on that animator
        // being a float animator.
        float f = (Float) animation.getAnimatedValue();
        // The vector (-offsetX, -offsetY) is turned by f degrees, clockwise on screen like View
        // rotation: at f = 30, cos ≈ 0.866 and sin = 0.5, so offsetX1 149 and offsetY1 200 give x1
        // = centerX - 129 + 100 = centerX - 29.
        float cos = (float) Math.cos(f * Math.PI / 180.0);
        float sin = (float) Math.sin(f * Math.PI / 180.0);

        // Rotate the corner offsets around the centre and map them into clearView coordinates.
        float x1 = centerX - offsetX1 * cos + offsetY1 * sin - clearViewX;
        float y1 = centerY - offsetX1 * sin - offsetY1 * cos - clearViewY;
        float x2 = centerX - offsetX2 * cos + offsetY2 * sin - clearViewX;
        float y2 = centerY - offsetX2 * sin - offsetY2 * cos - clearViewY;
        float x3 = centerX - offsetX3 * cos + offsetY3 * sin - clearViewX;
        float y3 = centerY - sin * offsetX3 - cos * offsetY3 - clearViewY;

        Logger.d("testAnimate", "animatorPhoneRotate's f:" + f + ", x1:" + x1 + ", y1:" + y1 + ", x2:" + x2
                + ", y2:" + y2 + ", x3:" + x3 + ", y3:" + y3 +"\n");

        fragment.clearView.setX1(x1);
        fragment.clearView.setY1(y1);
        fragment.clearView.setX2(x2);
        fragment.clearView.setY2(y2);
        fragment.clearView.setX3(x3);
        fragment.clearView.setY3(y3);
        // Invalidating after all six setters draws each frame with one consistent set of points.
        fragment.clearView.invalidate();
    }
}
