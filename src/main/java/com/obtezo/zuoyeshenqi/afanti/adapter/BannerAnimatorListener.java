/*
 * Drives a two-line text banner that rotates through the adapter's spamPosts. Each time the shared
 * animator starts, the first view takes the text of the current spamPost and the second view takes
 * the text of the next post. When the animation ends, the same animator is restarted after 1.5
 * seconds, so the cycle repeats. The rotation state lives on the adapter as spamPost and
 * spamShownCount, and it is advanced here.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

class BannerAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final com.nineoldandroids.animation.ObjectAnimator animator;
    final TextView secondView;
    final TextView firstView;
    final QuestionSquareListAdapter adapter;

    BannerAnimatorListener(QuestionSquareListAdapter questionsquarelistadapter, TextView textview, TextView textview1, com.nineoldandroids.animation.ObjectAnimator s) {
        adapter = questionsquarelistadapter;
        firstView = textview;
        secondView = textview1;
        animator = s;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        // With fewer than two posts nothing rotates, and the views keep whatever text they already
        // had.
        if (adapter.spamPosts != null && adapter.spamPosts.size() >= 2) {
            if (adapter.spamShownCount == adapter.spamPosts.size())
                adapter.spamShownCount = 0;
            firstView.setText(QuestionSquareListAdapter.access$2400(adapter, adapter.spamPost));
            // With three posts: a count of 0 gives index 1 and a count of 1 gives index 2. At a
            // count of 2, 2+1 equals the size, so the index wraps to 0. On the next start the
            // count of 3 is reset to 0 above.
            adapter.spamPost = (Post) adapter.spamPosts.get(adapter.spamShownCount + 1 != adapter.spamPosts.size() ? adapter.spamShownCount + 1 : 0);
            secondView.setText(QuestionSquareListAdapter.access$2400(adapter, adapter.spamPost));
            ++adapter.spamShownCount;
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // Runs the same setStartDelay(1500L) and start() pair that BannerEndListener runs at its end.
        animator.setStartDelay(1500L);
        animator.start();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
    }
}
