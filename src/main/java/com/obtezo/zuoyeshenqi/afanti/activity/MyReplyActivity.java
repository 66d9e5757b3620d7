package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * The posts I answered: the friends' circle list, asked with post_type 2 instead of friend_post.
 */
public class MyReplyActivity extends FriendsCircleActivity {

    @Override
    protected String createTitle(int pageNum) {
        int lastId = 0;
        if (pageNum == 2 && posts != null && posts.size() > 0) {
            lastId = posts.get(posts.size() - 1).getPostId();
        }
        String pushId = getSharedPreferences(getResources().getString(R.string.sp_push), 0).getString(getResources().getString(R.string.baidu_push_id), "12345");
        return ConnectionManager.getInstance().getSquareQuestions(DeviceInfo.getInstance().getInstallId(),
                DeviceInfo.getVersionName(this), pushId, pageNum, "所有年级", "所有学科", 0, lastId, 0, 2, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBackButton("我的回答");
    }
}
