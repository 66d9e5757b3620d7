/*
 * Shows the form for adding to an existing post and hands the work to ModifyPostHelper. onCreate
 * reads the post from the "POST" extra, builds the helper on the form's root layout and attaches
 * PostResultCallback for the outcome. Results of screens started on the helper's behalf arrive at
 * this activity and are passed on to it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.ModifyPostHelper;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Adds information to my post ("POST"): more text, a bigger bonus, friends to ask. The result goes
 * back as "POST" (PostResultCallback).
 */
public class AddPostInformationActivity extends BaseActivity {
    private ModifyPostHelper modifyPostHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_information);
        setTitleWithBackButton("补充问题");
        Post post = getIntent().getParcelableExtra("POST");
        modifyPostHelper = new ModifyPostHelper(findViewById(R.id.llAddPostInformation), post, this);
        modifyPostHelper.setCallback(new PostResultCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper has no lifecycle of its own, so it sees these results only through this call.
        modifyPostHelper.onActivityResult(requestCode, resultCode, data);
    }
}
