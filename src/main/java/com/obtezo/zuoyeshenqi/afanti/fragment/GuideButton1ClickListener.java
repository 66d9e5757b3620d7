/*
 * Forwards a click on a guide button to the host CameraActivity's cameraToastBtn1Click, logging
 * the click first.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.CameraActivity;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class GuideButton1ClickListener implements View.OnClickListener {
    final TakePicGuidePage1Fragment fragment;

    GuideButton1ClickListener(TakePicGuidePage1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // If the fragment has no activity or its activity is not a CameraActivity, the exception
        // is swallowed and the click does nothing.
        try
        {
            Logger.d("testGuide", "btn1 click");
            ((CameraActivity)fragment.getActivity()).cameraToastBtn1Click(v);
        }catch (Exception ex) {
            // Ignore this.
        }
    }
}
