/*
 * Background job for ObtezoService that sends the positions of all cached questions to
 * ConnectionManager.getAnswer in one request and stores the reply in the service's responseJson.
 * On a non-null reply it posts 1814 to the service's handler. On an empty cache or a null reply it
 * clears the service's processing flag instead.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.AbstractMap;
import java.util.Iterator;

class QuestionMapSubmitTask implements Runnable
{
	final ObtezoService service;

	QuestionMapSubmitTask(ObtezoService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		StringBuilder idsBuilder = new StringBuilder();
		Iterator iterator = ((AbstractMap) QuestionCache.questionMap).keySet().iterator();

		// Join the ids of all cached questions, separated by '#'
		while (iterator.hasNext())
		{
			Object questionKey = iterator.next();
			// The value joined is each entry's position field, not its key; positions 4 and 7 give
			// "4#7#" before the trailing '#' is cut below.
			idsBuilder.append(QuestionCache.questionMap.get(questionKey).position + "#");
		}

		if (idsBuilder.length() <= 0)
		{
			Logger.e("Obtezo service", "Question map is empty");
			this.service.processing.set(false);
		}
		else
		{
			idsBuilder.deleteCharAt(idsBuilder.length() - 1);
			String questionIds = new String(idsBuilder);
			SharedPreferences preferences = this.service.getApplicationContext().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
			this.service.responseJson = connectionManager.getAnswer(preferences.getString("INSTALL_ID", (String)null), questionIds, QuestionCache.questionMap.size());

			if (this.service.responseJson != null)
			{
				this.service.handler.sendEmptyMessage(1814);
			}
			else
			{
				this.service.processing.set(false);
			}
		}
	}
}
