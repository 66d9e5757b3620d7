/*
 * Shows one of three bitmaps held by the image activity, chosen by message code. Unknown codes are
 * ignored. The matching bitmap field has to be set before its message is handled.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class QuestionImageHandler extends Handler{
	
	final QuestionImageActivity activity;
	QuestionImageHandler(QuestionImageActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 334402:
			activity.displayImage(activity.loadedBitmap, true);
			break;
		case 335013:
			activity.displayImage(activity.thumbnailBitmap, true);
			break;
		case 397675:
			activity.displayImage(activity.photoBitmap, true);
			break;
		}
	}

}
