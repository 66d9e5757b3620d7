// Stand-in for the Baidu push SDK's PushManager (outside service, not to be had): starting the push
// service does nothing here; pushes reach the app as broadcasts to its FrontiaPushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
