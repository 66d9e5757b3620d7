/*
 * Callback receiving the running total of bytes written so far.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

public interface ProgressListener {
	void onProgress(long bytesTransferred);
}
