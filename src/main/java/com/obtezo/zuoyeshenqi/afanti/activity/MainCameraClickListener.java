/*
 * Opens the camera screen with SOURCE set to home_activity. CLEAR_TOP closes the activities above
 * an existing camera screen in the task instead of stacking another one.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class MainCameraClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainCameraClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SOURCE", "home_activity");
        activity.startActivity(intent);
    }
}
