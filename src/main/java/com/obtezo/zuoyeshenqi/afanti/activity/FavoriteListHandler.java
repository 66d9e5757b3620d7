/*
 * Handler bound to the looper of the thread that creates it; message codes posted here make the
 * list adapter refresh or scores load on that thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FavoriteListHandler extends Handler {
  final NewFavoriteListActivity activity;

  FavoriteListHandler(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // 26496 only refreshes the adapter. 26512 needs msg.obj to be a String, which goes to
    // loadScores.
    switch (msg.what) {
      case 26496: {
        activity.adapter.notifyDataSetChanged();
        break;
      }
      case 26512: {
        Logger.logInfo("NewFavoriteListActivity: *** ", "handler response is " + (String) msg.obj);
        activity.loadScores((String) msg.obj);
        break;
      }
      // Unknown message codes are dropped without any effect.
      default:
        break;
    }
  }
}
