/*
 * Runs one compression test step off the main thread. The constructor picks a fresh JPEG path and
 * stores it in the service's shared currentId. run downloads the image at imageUrl, saves it to
 * that path capped at 1000 px wide, uploads it, and keeps the reply in currentTag. It then posts
 * 135 to the service's handler when the reply is null, or 137 otherwise; these are the codes
 * UploadResultHandler reacts to.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

class ImageUploadThread extends Thread
{
	final TestCompressService service;
	private String imageUrl;

	public ImageUploadThread(TestCompressService service, String imageUrl)
	{
		this.service = service;
		this.imageUrl = imageUrl;
		TestCompressService testService = this.service;
		// Yields "<crop dir>/<millis>_cropped.jpg"; the path is kept on the service, where run
		// reads it back for both saving and uploading.
		testService.currentId = StorageUtils.getCropDirectory(this.service.getApplicationContext()) + File.separator + System.currentTimeMillis() + "_cropped.jpg";
	}

	@Override
	public void run()
	{
		try
		{
			URL url = new URL(this.imageUrl);
			URLConnection connection = url.openConnection();
			Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
			ImageCompressor.saveBitmapDefault(bitmap, this.service.currentId);
		}
		catch (Exception e)
		{
			Logger.error("TestCompressService", "Openning url: " + e.toString());
		}

		// A failed download is only logged; the upload below still runs with the same path.
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		Logger.d("TestCompressService", "UPLOADING QUESTION");
		Question question = new Question();
		question.setImagePath(this.service.currentId);
		SharedPreferences spn = this.service.getApplicationContext().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		this.service.currentTag = connectionManager.uploadFile(question.getImagePath(), "/image_search/submit_question_image/", spn.getString("INSTALL_ID", (String)null), "2.1.0", "asdasdg12498", this.service.extractIdFromPath(question.getImagePath()), "description");
		Logger.e("TestCompressService", "" + this.service.currentTag);
		// currentTag must stay on the service, because UploadResultHandler decodes it after the
		// message arrives.
		if (this.service.currentTag == null)
		{
			this.service.handler.sendEmptyMessage(135);
		}
		else
		{
			this.service.handler.sendEmptyMessage(137);
		}
	}
}
