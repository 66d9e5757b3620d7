package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.c.a.ai;
import com.c.a.d;
import com.c.a.s;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Callback;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.TakePicUserGuideView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.lang.reflect.Field;

/**
 * First page of the take-picture guide. Every view starts invisible, and listeners show or hide
 * each one as its animation runs.
 */
public class TakePicGuidePage0Fragment extends Fragment {
    TakePicUserGuideView guideText, guideLine;
    ImageView phone1, phone2, phone3, referLineUp, referLineDown;
    private DisplayMetrics metrics;
    private s slideInPhone1;
    private s fadeOutPhone1,fadeOutPhone2, fadeOutPhone3, referUpFade, referDownFade;
    private s referLineSet;
    private s lineFadeIn;
    private s textSet;
    private d animatorSet;
    Callback callback, animationCallback;
    /**
     * When true, the end of the sequence is not reported to callback. Cancellation is still
     * reported.
     */
    boolean cancelled = false;

    /**
     * Must run after layout, because start and end values come from current positions and sizes.
     * With widthPixels 1080, phone1 goes from x 1080 to its laid-out x. metrics must already be
     * filled by onAttach.
     */
    private void initAnimations() {
        slideInPhone1 = s.a(phone1,"x", 1 * metrics.widthPixels, phone1.getX());
        Logger.d("testAnimate","from, to: "+1.0f * metrics.widthPixels+","+phone1.getX());
        slideInPhone1.a(new Phone1AppearListener(this));
        fadeOutPhone1 = s.a(phone1,"alpha", 1, 0);
        fadeOutPhone1.b(500);
        fadeOutPhone1.a(new DecelerateInterpolator());
        fadeOutPhone1.a(new Phone1HideListener(this));

        fadeOutPhone2 = s.a(phone2,"alpha", 1, 0);
        fadeOutPhone2.b(500);
        fadeOutPhone2.a(new DecelerateInterpolator());
        fadeOutPhone2.a(new Phone2HideListener(this));

        fadeOutPhone3 = s.a(phone3, "alpha", 1, 0);
        fadeOutPhone3.e(300);
        fadeOutPhone3.a(new Phone3HideListener(this));

        referUpFade = s.a(referLineUp, "alpha", 0, 1);
        referUpFade.a(new ReferLineUpAnimatorListener(this));
        referDownFade = s.a(referLineDown, "alpha", 0, 1);
        referDownFade.a(new ReferLineDownAnimatorListener(this));

        d referSet = new d();
        referSet.a(referUpFade).a(referDownFade);
        referSet.b(200);
        referSet.c(50);
        referSet.a(new ReferLineAppearAnimatorListener(this));

        int[] location = new int[2];
        guideLine.getLocationInWindow(location);
        Logger.d("testAnimate", "referLine: X:" + location[0] + ", Y:" + location[1] + ", height:" + guideLine.getHeight() + ", width:" + guideLine.getWidth());
        ai aix1 = ai.a("x1", 0.0f, 0.0f);
        // Integer division: a guideLine height of 41 gives 20.
        ai aiy1 = ai.a("y1", guideLine.getHeight()/2, 0.0f);
        ai aix2 = ai.a("x2", guideLine.getWidth(), guideLine.getWidth());
        ai aiy2 = ai.a("y2", guideLine.getHeight()/2, 0.0f);
        ai aix3 = ai.a("x3", 0, 0);
        ai aiy3 = ai.a("y3", guideLine.getHeight()/2, guideLine.getHeight());
        referLineSet = s.a(guideLine, aix1, aix2, aix3,aiy1, aiy2, aiy3);
        referLineSet.b(300);
        referLineSet.a(new LineInvalidateUpdateListener(this));
        referLineSet.a(new LineAppearAnimatorListener(this));

        lineFadeIn = s.a(guideLine, "alpha", 0, 1);
        lineFadeIn.b(300);
        lineFadeIn.e(250+300);
        lineFadeIn.a(2);

        ai ain1 = ai.a("x1", 0.0f, 0.0f);
        ai ain2 = ai.a("y1", 0.0f, 0.0f);
        ai ain3 = ai.a("x2", 0.0f, guideText.getWidth());
        ai ain4 = ai.a("y2", 0.0f, 0.0f);
        ai ain5 = ai.a("x3", 0, 0);
        ai ain6 = ai.a("y3", guideText.getHeight(), guideText.getHeight());
        textSet = s.a(guideText, ain1, ain3,ain5,ain2,ain4,ain6);
        textSet.b(1100);
        textSet.a(new LinearInterpolator());
        textSet.a(new GuideLineUpdateListener(this));
        textSet.a(new TextShowListener(this));

        d textSet_ = new d();
        textSet_.a(textSet).a(lineFadeIn);

        animatorSet = new d();
        animatorSet.b(slideInPhone1, fadeOutPhone1, fadeOutPhone2, referSet, referLineSet, textSet_);
        animatorSet.a(new GuideAnimatorListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("testGuide","TakePicGuidePage0Fragment created view: "+this);
        // With a null root, layout attributes on the layout's root element are not applied.
        View v = inflater.inflate(R.layout.fragment_take_pic_guide_page_0, null);
        phone1 = (ImageView) v.findViewById(R.id.takePicGuidePhone1);
        phone2 = (ImageView) v.findViewById(R.id.takePicGuidePhone2);
        phone3 = (ImageView) v.findViewById(R.id.takePicGuidePhont3);
        referLineUp = (ImageView) v.findViewById(R.id.takePicGuideReferLineUp);
        referLineDown = (ImageView) v.findViewById(R.id.takePicGuideReferLineDown);
        guideLine = (TakePicUserGuideView) v.findViewById(R.id.takePicGuideLine);
        guideText = (TakePicUserGuideView) v.findViewById(R.id.takePicGuideText0);
        // Hidden here so no view shows before its animation's listener reveals it.
        phone1.setVisibility(View.INVISIBLE);
        phone2.setVisibility(View.INVISIBLE);
        phone3.setVisibility(View.INVISIBLE);
        referLineUp.setVisibility(View.INVISIBLE);
        referLineDown.setVisibility(View.INVISIBLE);
        guideLine.setVisibility(View.INVISIBLE);
        guideText.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Logger.d("testGuide","fragment0 onCreageAnimation "+transit+", "+enter+", "+nextAnim);
        Animation animation = null;
        // Entering keeps the page in place and leaving slides it out to the left. Both report to
        // animationCallback.
        if (enter) {
            animation = AnimationUtils.loadAnimation(i(), R.anim.stay_stil);
        } else {
            animation = AnimationUtils.loadAnimation(i(), R.anim.slide_out_to_left);
        }
        if (animation != null) {
            animation.setAnimationListener(new GuideAnimationListener(this));
        }
        return animation;
    }

    /**
     * Does nothing until onCreateView has found the views. Animations are rebuilt on every call
     * from the current geometry.
     */
    public void startAnimation() {
        if (phone1 == null) {
            Logger.d("testGuide"," still null! : " + this);
        } else {
            Logger.d("testGuide","can start!");
            initAnimations();
            animatorSet.a();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Filled before super.onAttach. initAnimations uses it for the slide distance.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        super.onAttach(activity);
    }

    @Override
    public void c() {
        super.c();
        // clear the private Fragment field "D" through reflection
        try {
            // Looked up on Fragment itself, because getDeclaredField only sees fields declared by
            // that exact class.
            Field childFragmentManager = Fragment.class.getDeclaredField("D");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Logger.error("testGuide", "error:" + e);

        } catch (IllegalAccessException e) {
            Logger.error("testGuide", "error:" + e);
        }
    }
}
