/*
 * Switches the detail view to tab 0 and redraws it. It hides the footer when a post exists,
 * refreshes the header and turns off pull-to-refresh on the list.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshClickListener
  implements View.OnClickListener
{
  final QuestionDetailAdapter owner;
  
  RefreshClickListener(QuestionDetailAdapter paramQuestionDetailAdapter)
  {
    owner = paramQuestionDetailAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    owner.tabType = 0;
    if (owner.post != null) {
      owner.footerLayout.setVisibility(4);
    }
    if (!owner.isAnswered()) {}
    owner.updateHeaderVisibility();
    if (owner.listView != null) {
      // listView may be null, so the pull-to-refresh mode is changed only when a list is attached.
      owner.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    owner.notifyDataSetChanged();
  }
}
