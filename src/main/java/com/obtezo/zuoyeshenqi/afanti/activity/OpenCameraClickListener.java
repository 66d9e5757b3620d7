/*
 * Disables the tapped view and starts the camera activity for a result with request code 10,
 * adding a SOURCE extra of question_history.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class OpenCameraClickListener implements View.OnClickListener{
	
	final QuestionHistoryActivity activity;
	OpenCameraClickListener(QuestionHistoryActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		v.setEnabled(false);          // Prevent user from clicking more than once
		Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
		// CLEAR_TOP reuses a camera activity already in the task and closes any activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SOURCE", "question_history");
		activity.startActivityForResult(intent, 10);
	}

}
