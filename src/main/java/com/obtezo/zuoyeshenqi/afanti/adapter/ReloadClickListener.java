/*
 * Delegates the click to the owner adapter's switchToPostMode.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

class ReloadClickListener
  implements View.OnClickListener
{
  final QuestionDetailAdapter owner;
  
  ReloadClickListener(QuestionDetailAdapter paramQuestionDetailAdapter)
  {
    owner = paramQuestionDetailAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    owner.switchToPostMode();
  }
}
