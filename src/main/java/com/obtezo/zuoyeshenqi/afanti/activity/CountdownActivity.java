package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afantix.R;

public class CountdownActivity extends BaseActivity {
    Bundle args;
    private RingProgressDrawable ringView;
    private com.c.a.a animator;
    ImageView countdownImage;

    private com.c.a.a createAnimator() {
        final com.c.a.d animatorSet = new com.c.a.d();
        // ringView's "progress" runs from 1 to 0 and "showNumber" from 3 to 0. Both last 5000 ms
        // with a linear interpolator, so they move together.
        com.c.a.s countdownAnimator = com.c.a.s.a(ringView, "progress", new float[] {1, 0});
        countdownAnimator.b(5000);
        countdownAnimator.a(new LinearInterpolator());
        countdownAnimator.a(new CountdownAnimatorListener(this));
        com.c.a.s numberAnimator = com.c.a.s.a(ringView, "showNumber", new int[] {3, 0});
        numberAnimator.b(5000);
        numberAnimator.a(new LinearInterpolator());
        animatorSet.a(countdownAnimator, numberAnimator);

        return animatorSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        f().c();

        args = getIntent().getExtras();
        // The launching intent must carry extras, since args is dereferenced here.
        Log.i("CountdownActivity *** ", "Bundle test : " + args.getString("SUBJECT"));

        countdownImage = (ImageView) findViewById(R.id.ivCountdown);

        ringView = new RingProgressDrawable(this,
                getResources().getDimensionPixelSize(R.dimen.drawable_ring_size),
                getResources().getColor(R.color.dark_grey),
                getResources().getColor(R.color.brightly_grey),
                getResources().getColor(R.color.holo_green_light), 3,
                getResources().getColor(R.color.red));
        countdownImage.setImageDrawable(ringView);

        if (animator != null) {
            animator.b();
        }
        countdownImage.setVisibility(View.VISIBLE);
        // A fresh animator is built for the new ringView and then started.
        animator = createAnimator();
        animator.a();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, animator.c() is called before finish. The key event still goes on to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animator.c();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
