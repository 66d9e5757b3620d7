package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

/**
 * Cycles the two banner texts through adapter.spamPosts. With a null list or fewer than two posts,
 * the texts are left as they are.
 */
class BannerAnimatorListener implements com.c.a.b {
    final com.c.a.s animator;
    final TextView secondView;
    final TextView firstView;
    final QuestionSquareListAdapter adapter;

    BannerAnimatorListener(QuestionSquareListAdapter questionsquarelistadapter, TextView textview, TextView textview1, com.c.a.s s) {
        adapter = questionsquarelistadapter;
        firstView = textview;
        secondView = textview1;
        animator = s;
    }

    @Override
    public void a(com.c.a.a animation) {
        if (adapter.spamPosts != null && adapter.spamPosts.size() >= 2) {
            // spamShownCount wraps back to 0 once it reaches the list size.
            if (adapter.spamShownCount == adapter.spamPosts.size())
                adapter.spamShownCount = 0;
            firstView.setText(QuestionSquareListAdapter.access$2400(adapter, adapter.spamPost));
            // The next index wraps as well. Example: with 3 posts and a count of 2, index 3
            // becomes 0.
            adapter.spamPost = (Post) adapter.spamPosts.get(adapter.spamShownCount + 1 != adapter.spamPosts.size() ? adapter.spamShownCount + 1 : 0);
            secondView.setText(QuestionSquareListAdapter.access$2400(adapter, adapter.spamPost));
            ++adapter.spamShownCount;
        }
    }

    @Override
    public void b(com.c.a.a animation) {
    }

    @Override
    public void c(com.c.a.a animation) {
        // Runs the same e(1500L) and a() pair that BannerEndListener runs in c.
        animator.e(1500L);
        animator.a();
    }

    @Override
    public void d(com.c.a.a animation) {
    }
}
