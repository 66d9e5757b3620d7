/*
 * Maps a relation type to one of three drawables and a matching content description, so screen
 * readers announce the same state that is drawn.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * The follow button of a user. Relation types: 1 none, 2 I follow, 3 follows me, 4 mutual; 2 and 4
 * show the unfollow state.
 */
public class FollowImageButton extends ImageButton {

    public FollowImageButton(Context context) {
        super(context);
    }

    public FollowImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateRelation(int relationType) {
        // Only 4 and 2 get their own icons; 1, 3 and any unknown value fall through to the
        // add-follow icon and text.
        if (relationType == 4) {
            setImageResource(R.drawable.personality_follow_mutual);
            setContentDescription("互相关注");
        } else if (relationType == 2) {
            setImageResource(R.drawable.personality_follow_following);
            setContentDescription("已关注");
        } else {
            setImageResource(R.drawable.personality_follow_add);
            setContentDescription("关注");
        }
    }
}
