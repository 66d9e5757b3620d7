/*
 * Downloads an image from the URL in the first parameter and builds share content from it. The
 * download runs in doInBackground with 5-second connect and read timeouts. onPostExecute uses the
 * bitmap, or the default user icon when it is null. It then builds ShareContent from the
 * activity's title, text and URL and refreshes topic share visibility.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.utils.ShareContent;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.umeng.socialize.media.UMImage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class UserImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
	private Bitmap bitmap;
	final QuestionDiscusBoardActivity activity;
	UserImageLoadTask(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
            URL url = new URL(params[0]);
            URLConnection conn = url.openConnection();  
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);        
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            
        } catch (Exception e){   
        	  
        }

		// Any failure, such as a bad URL, a timeout or undecodable data, leaves bitmap null, so
		// the default icon is used.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
        if(result != null) {
            activity.shareImage = new UMImage(activity, result);
        } else {
            activity.shareImage = new UMImage(activity, R.drawable.question_user_icon);
        }
        activity.shareContent = new ShareContent(activity.shareTitle, activity.shareImage, activity.shareText, activity.shareUrl);
        activity.updateTopicShareVisibility();
	}
}
