/*
 * Downloads the new APK on a background thread into the storage directory as version plus the
 * version string plus .apk, reporting through the checker's shared fields. Each read updates
 * owner.progress and posts message 1. End of stream posts message 2, which makes UpdateHandler
 * install the file. The loop also stops once CancelDownloadListener sets cancelled. When no
 * storage directory is available, it returns before the final dismiss and reports arg1 2 to the
 * callback if one is set.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {
	final UpdateChecker owner;

	DownloadThread(UpdateChecker checker) {
		super();
		owner = checker;
	}

	public void run() {
		try {
            owner.apkDir = StorageUtils.getStorageDir(owner.context);
            if(owner.apkDir  == null){ // NO available storage
                if(owner.callback != null){
                    Message callbackMsg = new Message();
                    callbackMsg.what = 2770413;
                    callbackMsg.arg1 = 2;
                    owner.callback.sendMessage(callbackMsg);
                }
                return;
            }
            File path = new File(owner.apkDir);
            if(!path.exists())
                path.mkdirs();
                // download the application (apk) file
			HttpURLConnection conn = (HttpURLConnection) new URL(owner.url).openConnection();
			// Times are in milliseconds: 30 s to connect and 50 s per read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(50000);
			conn.connect();
			int length = conn.getContentLength();
			Logger.e("length", "" + length);
			InputStream is = conn.getInputStream();
			// The name must match the one installApk builds from the same version string, or the
			// install step finds no file.
			File file = new File(owner.apkDir,"version" + owner.context.getString(R.string.version) + ".apk");
			FileOutputStream fos = new FileOutputStream(file);
			int count = 0;
			byte buf[] = new byte[1024];

			do {
				int numread = is.read(buf);
				count += numread;
				// Percentage of bytes so far over the Content-Length; 512000 of 2048000 bytes
				// gives 25.
				owner.progress = (int) (((float) count / length) * 100);
				// update progress bar
				owner.uiHandler.sendEmptyMessage(1);
				// read returns -1 at end of stream, which is how completion is detected; the
				// buffer is written only for positive counts.
				if (numread <= 0) {
					// download complete
					owner.uiHandler.sendEmptyMessage(2);
					break;
				}
				// write buffer
				fos.write(buf, 0, numread);
			} while (!owner.cancelled); // click cancel to stop

			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.dialog.dismiss();
	}

}
