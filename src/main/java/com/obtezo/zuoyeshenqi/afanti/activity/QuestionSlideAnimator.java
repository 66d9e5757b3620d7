package com.obtezo.zuoyeshenqi.afanti.activity;

import android.util.TypedValue;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ScreenUtils;

class QuestionSlideAnimator implements com.c.a.b {

    final QuestionDetailActivity activity;
    final int startY;

    QuestionSlideAnimator(QuestionDetailActivity activity, int startY) {
        this.activity = activity;
        this.startY = startY;
    }

    @Override
    public void a(com.c.a.a animation) {
    }

    @Override
    public void b(com.c.a.a animation) {
    }

    @Override
    public void c(com.c.a.a animation) {
        // The follow-up slide runs only for paid questions; the other callbacks do nothing.
        if (activity.isPaidQuestion()) {
            com.c.a.d set = new com.c.a.d();
            activity.submitStatusView.setVisibility(View.VISIBLE);
            // This is 194dp in pixels. At density 3 it is 582, so X starts at screenWidth/2 - 291,
            // which is 249 on a 1080 px screen.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    194, activity.getResources().getDisplayMetrics());
            com.c.a.s translationXAni = com.c.a.s.a(
                    activity.submitStatusView, "translationX",
                    new float[]{ScreenUtils.getScreenWidth(activity.context) / 2 - width / 2, 0f});
            translationXAni.b(500);
            // Y starts 39dp above and ends at 0; that is -117 px at density 3.
            com.c.a.s translationYAni = com.c.a.s.a(
                    activity.submitStatusView, "translationY",
                    new float[]{0f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            39, activity.getResources().getDisplayMetrics()), 0f});
            translationYAni.b(500);
            // The submit view goes from the startY given to the constructor back to 0.
            com.c.a.s submitTranslationAni = com.c.a.s.a(
                    activity.submitView, "translationY",
                    new float[]{startY, 0f});
            submitTranslationAni.b(500);
            set.a(translationXAni, translationYAni, submitTranslationAni);
            if(activity.adapter != null){
                activity.adapter.setFooterState(4);
                activity.adapter.notifyDataSetChanged();
            }
            set.a();
        }
    }

    @Override
    public void d(com.c.a.a animation) {
    }

}
