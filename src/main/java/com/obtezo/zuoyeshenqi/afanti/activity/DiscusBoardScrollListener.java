/*
 * Watches scrolling of the discussion board list. Reaching the bottom calls the list's k once, and
 * any change of scroll state hides the soft keyboard.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class DiscusBoardScrollListener implements AbsListView.OnScrollListener{
    final QuestionDiscusBoardActivity activity;
    DiscusBoardScrollListener(QuestionDiscusBoardActivity owner){
        this.activity = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the visible range reaches the total, for example first 10 plus 5 visible
        // against 15 items. It does not fire while the first visible item is 0, and noMoreComments
        // then blocks repeats.
        if(firstVisibleItem+visibleItemCount>=totalItemCount && !activity.noMoreComments && firstVisibleItem!=0){
            activity.commentList.k();
            activity.noMoreComments = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hide keyboard on scroll
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the token, so the send button's token is used.
        inputManager.hideSoftInputFromWindow(activity.sendButton
                .getWindowToken(), 0);
    }
}
