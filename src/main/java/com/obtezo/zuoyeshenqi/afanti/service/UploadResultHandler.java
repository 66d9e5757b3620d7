/*
 * Advances the TestCompressService run after each upload. It records a result for currentIndex,
 * increments it and calls runTestAt for the next entry, so tests run strictly one after another.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class UploadResultHandler extends Handler
{
	final TestCompressService service;

	UploadResultHandler(TestCompressService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message message)
	{
		int status;

		switch (message.what)
		{
			// This code is posted when uploadFile returned null; the entry is recorded as -1.
			case 135:
				Logger.d("TestCompressService", "Uploading succeed, index is " + service.currentIndex);
				int index = service.currentIndex;
				service.writeResult(index, -1);
				++this.service.currentIndex;
				this.service.runTestAt(this.service.currentIndex);
				break;

			case 137:
				Logger.d("TestCompressService", "Uploading failed, index is " + service.currentIndex);
				// This code is posted for any non-null reply. A status of 0 records the
				// image_search_id read from element 1 of currentTag; any other status is recorded
				// as it is.
				status = StatusDecoder.getStatusAt(this.service.currentTag, 0, "status");

				if (status == 0)
				{
					int imageSearchId = StatusDecoder.getStatusAt(this.service.currentTag, 1, "image_search_id");
					TestCompressService testService = this.service;
					int currentIndex = testService.currentIndex;
					testService.writeResult(currentIndex, imageSearchId);
				}
				else
				{
					this.service.writeResult(this.service.currentIndex, status);
				}

				++this.service.currentIndex;
				this.service.runTestAt(this.service.currentIndex);
				break;

			default:
				break;
		}
	}
}
