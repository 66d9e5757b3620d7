/*
 * Validates and sends a reply from the discussion board's send button. Trimmed text that is empty,
 * with no attached image, is rejected with a toast. Anonymous users get the login dialog. Other
 * users trigger sendReply behind a progress dialog, and the keyboard is then hidden.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class SubmitClickListener2 implements View.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	SubmitClickListener2(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	@Override
	public void onClick(View v) {
		String msg = activity.replyEditText.getText().toString();
		if(msg != null)
			msg = msg.trim();
		// Whitespace-only text counts as empty, but an attached image alone is enough to send.
		if ((msg == null || msg.equals(""))
				&& activity.imagePath == null) {
			Toast toast = Toast.makeText(activity.context,
					"消息不能为空", Toast.LENGTH_LONG);
			toast.show();
			activity.shareMenuShown = false;
			activity.updateSendButton();
		} else {
			if(LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S){
				LoginDialog d = new LoginDialog(activity);
				d.show();
			}else{
				//Send message
				activity.shareMenuShown = true;
				activity.updateSendButton();
				activity.showProgressDialog("正在提交...");
				activity.sendReply();

				// Hide keyboard after sending message
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(activity.sendButton
						.getWindowToken(), 0);
			}
		}
	}
}
