/*
 * Opens the full-size image screen for the picture being submitted.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;

class ImagePreviewClickListener implements View.OnClickListener {
	final QuestionSubmitHelper helper;
	
	ImagePreviewClickListener(QuestionSubmitHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(View v) {
		// The path is resolved at click time, so a path set later through setImageAndUpload is the
		// one shown. A null path is passed on as the extra.
		String imagePath = helper.getImagePath();
		Intent intent = new Intent();
		intent.putExtra("imageUrl", imagePath);
		intent.setClass(helper.activity, QuestionImageActivity.class);
		helper.activity.startActivity(intent);
	}	
}
