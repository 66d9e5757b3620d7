/*
 * Opens AddPostInformationActivity for the owner adapter's post, using request code 51, so the
 * result returns to the owner's activity through its activity-result callback.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.AddPostInformationActivity;

class AddPostClickListener
  implements View.OnClickListener
{
  final QuestionDetailAdapter owner;
  
  AddPostClickListener(QuestionDetailAdapter paramQuestionDetailAdapter)
  {
    owner = paramQuestionDetailAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    owner.activity.startActivityForResult(new Intent(owner.activity, AddPostInformationActivity.class).putExtra("POST", owner.post), 51);
  }
}
