/*
 * Receives messages for the other-user profile screen and calls handleResult for what 1814, the
 * value LoadPersonalityRunnable sends after storing its result; any other message is ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class PersonalityOthersHandler extends Handler
{
    PersonalityOthersActivity activity;
    PersonalityOthersHandler(PersonalityOthersActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case  1814: {
                activity.handleResult();
            }
            break;
            default: {}
        }
    }

}
