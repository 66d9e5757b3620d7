/*
 * Shows a full-screen ring countdown. onCreate hides the action bar, wraps a RingProgressDrawable
 * in an ImageView and starts an animator set that runs for five seconds. The
 * CountdownAnimatorListener attached to the ring's progress animation receives that animation's
 * lifecycle callbacks. Back cancels the animator and finishes the activity.
 */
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
    private com.nineoldandroids.animation.Animator animator;
    ImageView countdownImage;

    /**
     * Both animators run together for 5000 ms with linear timing: the drawable's progress goes
     * from 1 to 0 while showNumber goes from 3 to 0. ObjectAnimator drives them by the property
     * names "progress" and "showNumber". The int animation truncates, so at 2500 ms the ring is at
     * 0.5 while 1.5 becomes 1, and 3 appears only at the very start. The listener sits on the
     * progress animator alone.
     */
    private com.nineoldandroids.animation.Animator createAnimator() {
        final com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        com.nineoldandroids.animation.ObjectAnimator countdownAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ringView, "progress", new float[] {1, 0});
        countdownAnimator.setDuration(5000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addListener(new CountdownAnimatorListener(this));
        com.nineoldandroids.animation.ObjectAnimator numberAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(ringView, "showNumber", new int[] {3, 0});
        numberAnimator.setDuration(5000);
        numberAnimator.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(countdownAnimator, numberAnimator);

        return animatorSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        getSupportActionBar().hide();

        // The intent must carry extras, because getString is called on args immediately; SUBJECT
        // is only logged here.
        args = getIntent().getExtras();
        Log.i("CountdownActivity *** ", "Bundle test : " + args.getString("SUBJECT"));

        countdownImage = (ImageView) findViewById(R.id.ivCountdown);

        ringView = new RingProgressDrawable(this,
                getResources().getDimensionPixelSize(R.dimen.drawable_ring_size),
                getResources().getColor(R.color.dark_grey),
                getResources().getColor(R.color.brightly_grey),
                getResources().getColor(R.color.holo_green_light), 3,
                getResources().getColor(R.color.red));
        countdownImage.setImageDrawable(ringView);

        // On first creation the field is still null; otherwise an older animator is cancelled
        // before being replaced.
        if (animator != null) {
            animator.cancel();
        }
        countdownImage.setVisibility(View.VISIBLE);
        animator = createAnimator();
        animator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the countdown is cancelled (so practice does not start) before finish. The key
        // event still goes on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animator.cancel();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
