/*
 * Fills the shared message list screen with MessageManager's system list, and passes a tapped
 * message to MessageRouter with the hosting activity.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import java.util.ArrayList;

/**
 * System messages and new followers; a tap opens the message's target screen (MessageRouter).
 */
public class RightTabMessageFragment extends MessageListFragment {
    @Override
    protected ArrayList<BaseMessage> getMessages() {
        return MessageManager.getInstance().getSystemList();
    }

    @Override
    protected void openMessage(BaseMessage message) {
        MessageRouter.startTargetActivity(message, getActivity());
    }
}
