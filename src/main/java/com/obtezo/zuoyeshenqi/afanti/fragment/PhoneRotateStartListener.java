/*
 * When the phone rotation begins, places three points in clearView at the phone corners' unrotated
 * positions and makes clearView visible. It uses the same formula as PhoneRotateUpdateListener
 * with the angle fixed at 0, so each point reduces to the corner's window position minus
 * clearView's window position. All inputs are fixed when TakePicGuidePage1Fragment builds its
 * animator set.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class PhoneRotateStartListener extends AnimatorListenerAdapter {
    final TakePicGuidePage1Fragment fragment;
    /**
     * centerX and centerY are the phone image centre in window coordinates; each offset is centre
     * minus a corner; clearViewX and clearViewY are clearView's window position.
     */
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

    PhoneRotateStartListener(TakePicGuidePage1Fragment fragment, float centerX, float offsetX1, float offsetY1, int clearViewX, float centerY, int clearViewY, float offsetX2, float offsetY2, float offsetX3, float offsetY3) {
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
    public void onAnimationStart(Animator animation) {
        // At 0 degrees cos is 1 and sin is 0, so x1 = centerX - offsetX1 - clearViewX: centre 280,
        // offset 149 and clearView at 0 give 131, the corner's own x.
        float cos = (float) Math.cos(0 * Math.PI / 180.0);
        float sin = (float) Math.sin(0 * Math.PI / 180.0);

        // Corner positions at zero rotation, in clearView coordinates.
        float x1 = centerX - offsetX1 * cos + offsetY1 * sin - clearViewX;
        float y1 = centerY - offsetX1 * sin - offsetY1 * cos - clearViewY;
        float x2 = centerX - offsetX2 * cos + offsetY2 * sin - clearViewX;
        float y2 = centerY - offsetX2 * sin - offsetY2 * cos - clearViewY;
        float x3 = centerX - offsetX3 * cos + offsetY3 * sin - clearViewX;
        float y3 = centerY - sin * offsetX3 - cos * offsetY3 - clearViewY;

        fragment.clearView.setX1(x1);
        fragment.clearView.setY1(y1);
        fragment.clearView.setX2(x2);
        fragment.clearView.setY2(y2);
        fragment.clearView.setX3(x3);
        fragment.clearView.setY3(y3);
        // clearView starts invisible; it is shown only after its points are set, so its first
        // drawn frame already has the starting corners.
        fragment.clearView.setVisibility(View.VISIBLE);
        fragment.clearView.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

}
