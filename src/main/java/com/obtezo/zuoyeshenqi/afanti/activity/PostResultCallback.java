/*
 * Reports the outcome of a post back to AddPostInformationActivity's caller as a RESULT_OK intent
 * carrying the post under POST; on failure nothing is set and the screen stays open.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.ModifyPostCallback;

class PostResultCallback implements ModifyPostCallback
{
    AddPostInformationActivity activity;
    PostResultCallback(AddPostInformationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPostSubmitted(Post post)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("POST", post);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    @Override
    public void onPostFailed(Post post)
    {

    }

    @Override
    public void onPostModified(Post post)
    {
        // A modification sets the result but leaves the screen open; the caller gets it once the
        // activity later finishes, unless a later setResult replaces it.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("POST", post);
        activity.setResult(Activity.RESULT_OK, resultIntent);
    }
}
