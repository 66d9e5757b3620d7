package com.obtezo.zuoyeshenqi.afanti.adapter;

/**
 * Only c does work here, calling e(1500L) and then a() on the animator given at construction. a, b
 * and d are empty.
 */
class BannerEndListener implements com.c.a.b {
    final com.c.a.s animator;
    final QuestionSquareListAdapter adapter;

    BannerEndListener(QuestionSquareListAdapter questionsquarelistadapter, com.c.a.s s) {
        adapter = questionsquarelistadapter;
        animator = s;
    }

    @Override
    public void a(com.c.a.a animation) {
    }

    @Override
    public void b(com.c.a.a animation) {
    }

    @Override
    public void c(com.c.a.a animation) {
        animator.e(1500L);
        animator.a();
    }

    @Override
    public void d(com.c.a.a animation) {
    }
}
