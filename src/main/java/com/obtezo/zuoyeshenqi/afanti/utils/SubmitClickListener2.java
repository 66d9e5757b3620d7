/*
 * Validates the helper's form state, builds a Post from it, stores it as helper.post and then
 * calls helper.submit. The order matters: submit reads the post already built, and the button is
 * already disabled before the request starts.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

/**
 * QuestionSubmitHelper's submit button: checks what updateSubmitButton shows (grade, subject and
 * the minimum offer; a description for "seek help"), builds the post and submits it.
 */
class SubmitClickListener2 implements View.OnClickListener {
	final QuestionSubmitHelper helper;

	SubmitClickListener2(QuestionSubmitHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		if (!helper.activity.checkLogin()) {
			return;
		}
		// A missing input field counts as an empty description.
		String info = helper.infoInput == null ? "" : helper.infoInput.getText().toString().trim();
		if (helper.isSeekHelp()) {
			// Seek help accepts either typed text or extraInfo; grade, subject and offer are not
			// checked on this path.
			if (info.length() == 0 && helper.extraInfo == null) {
				Toast.makeText(helper.activity, "请描述一下这张图片", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (helper.gradeName == null || helper.subjectName == null) {
				Toast.makeText(helper.activity, "请选择年级和学科", Toast.LENGTH_SHORT).show();
				return;
			}
			// An offer below channelFlag opens the reward dialog instead of submitting, e.g. with
			// channelFlag 5 an offer of 3 stops here.
			if (helper.offerValue < QuestionSubmitHelper.channelFlag) {
				helper.showRewardDialog();
				return;
			}
		}
		Post post = new Post();
		post.setUserFromInfo(UserInfo.getInstance());
		// The at-mention text is appended straight after the description, with no separator.
		post.setTitle(info + helper.atUsers);
		post.setGrade(helper.gradeName);
		post.setSubject(helper.subjectName);
		post.setReward(helper.offerValue);
		post.setReferredUsers(helper.seekHelpUsers);
		post.setExtraImageUrl(helper.getImagePath());
		post.setPublishTimeMillis(System.currentTimeMillis());
		helper.post = post;
		// Re-enabled by SubmitResponseHandler when the submit fails.
		helper.submitButton.setEnabled(false);
		if (helper.useView) {
			helper.hideKeyboard();
		}
		if (helper.callback != null) {
			helper.callback.onRefresh();
		}
		helper.submit();
	}
}
