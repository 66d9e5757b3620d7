/*
 * Plays an animated guide on one page. onCreateView hides every view, and startAnimation then
 * builds and runs one sequence: phone1 slides in, phone1 and phone2 fade out, the two reference
 * lines fade in, guideLine's points spread, and finally guideText sweeps open while guideLine
 * blinks. The helper listener classes read this fragment's package-private fields; they make views
 * visible as their step starts and report the run to callback, while the fragment's own transition
 * is reported to animationCallback.
 */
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

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Callback;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.TakePicUserGuideView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.lang.reflect.Field;

public class TakePicGuidePage0Fragment extends Fragment {
    /**
     * Both views are animated through the custom properties x1 to y3; ObjectAnimator looks up
     * setters by property name, so TakePicUserGuideView needs float setters setX1 through setY3.
     */
    TakePicUserGuideView guideText, guideLine;
    ImageView phone1, phone2, phone3, referLineUp, referLineDown;
    private DisplayMetrics metrics;
    private ObjectAnimator slideInPhone1;
    private ObjectAnimator fadeOutPhone1,fadeOutPhone2, fadeOutPhone3, referUpFade, referDownFade;
    private ObjectAnimator referLineSet;
    private ObjectAnimator lineFadeIn;
    private ObjectAnimator textSet;
    private AnimatorSet animatorSet;
    /**
     * callback hears the guide sequence through GuideAnimatorListener and animationCallback hears
     * the fragment transition through GuideAnimationListener; either may be null.
     */
    Callback callback, animationCallback;
    /**
     * When true, GuideAnimatorListener skips callback.onEnd when the sequence ends.
     */
    boolean cancelled = false;

    /**
     * Reads view positions and sizes at call time, not in onCreateView; before layout these read
     * as 0, so this needs the views to be laid out. Every call builds all animators and listeners
     * anew.
     */
    private void initAnimations() {
        // Example: with widthPixels 1080 and phone1 laid out at x=200, phone1 moves from x=1080,
        // just past the right edge, to 200 over the library's default duration.
        slideInPhone1 = ObjectAnimator.ofFloat(phone1,"x", 1 * metrics.widthPixels, phone1.getX());
        Logger.d("testAnimate","from, to: "+1.0f * metrics.widthPixels+","+phone1.getX());
        slideInPhone1.addListener(new Phone1AppearListener(this));
        fadeOutPhone1 = ObjectAnimator.ofFloat(phone1,"alpha", 1, 0);
        fadeOutPhone1.setDuration(500);
        fadeOutPhone1.setInterpolator(new DecelerateInterpolator());
        fadeOutPhone1.addListener(new Phone1HideListener(this));

        fadeOutPhone2 = ObjectAnimator.ofFloat(phone2,"alpha", 1, 0);
        fadeOutPhone2.setDuration(500);
        fadeOutPhone2.setInterpolator(new DecelerateInterpolator());
        fadeOutPhone2.addListener(new Phone2HideListener(this));

        fadeOutPhone3 = ObjectAnimator.ofFloat(phone3, "alpha", 1, 0);
        fadeOutPhone3.setStartDelay(300);
        fadeOutPhone3.addListener(new Phone3HideListener(this));

        referUpFade = ObjectAnimator.ofFloat(referLineUp, "alpha", 0, 1);
        referUpFade.addListener(new ReferLineUpAnimatorListener(this));
        referDownFade = ObjectAnimator.ofFloat(referLineDown, "alpha", 0, 1);
        referDownFade.addListener(new ReferLineDownAnimatorListener(this));

        // Both reference lines fade in together: the set's 200 ms duration replaces each child's
        // own, and its 50 ms delay comes before both.
        AnimatorSet referSet = new AnimatorSet();
        referSet.play(referUpFade).with(referDownFade);
        referSet.setDuration(200);
        referSet.setStartDelay(50);
        referSet.addListener(new ReferLineAppearAnimatorListener(this));

        int[] location = new int[2];
        guideLine.getLocationInWindow(location);
        Logger.d("testAnimate", "referLine: X:" + location[0] + ", Y:" + location[1] + ", height:" + guideLine.getHeight() + ", width:" + guideLine.getWidth());
        // Points 1 and 2 move from the vertical middle to the top while point 3 moves to the
        // bottom; the x values stay at 0 and the width. Example: height 100 moves y1 and y2 from
        // 50 to 0 and y3 from 50 to 100; an odd height of 101 also starts at 50 because of integer
        // division.
        PropertyValuesHolder aix1 = PropertyValuesHolder.ofFloat("x1", 0.0f, 0.0f);
        PropertyValuesHolder aiy1 = PropertyValuesHolder.ofFloat("y1", guideLine.getHeight()/2, 0.0f);
        PropertyValuesHolder aix2 = PropertyValuesHolder.ofFloat("x2", guideLine.getWidth(), guideLine.getWidth());
        PropertyValuesHolder aiy2 = PropertyValuesHolder.ofFloat("y2", guideLine.getHeight()/2, 0.0f);
        PropertyValuesHolder aix3 = PropertyValuesHolder.ofFloat("x3", 0, 0);
        PropertyValuesHolder aiy3 = PropertyValuesHolder.ofFloat("y3", guideLine.getHeight()/2, guideLine.getHeight());
        referLineSet = ObjectAnimator.ofPropertyValuesHolder(guideLine, aix1, aix2, aix3,aiy1, aiy2, aiy3);
        referLineSet.setDuration(300);
        referLineSet.addUpdateListener(new LineInvalidateUpdateListener(this));
        referLineSet.addListener(new LineAppearAnimatorListener(this));

        lineFadeIn = ObjectAnimator.ofFloat(guideLine, "alpha", 0, 1);
        lineFadeIn.setDuration(300);
        lineFadeIn.setStartDelay(250+300);
        // With repeat count 2 the fade runs three times, each restarting from alpha 0, so the line
        // blinks; after the 550 ms delay it ends about 1450 ms into the step, later than textSet's
        // 1100 ms.
        lineFadeIn.setRepeatCount(2);

        PropertyValuesHolder ain1 = PropertyValuesHolder.ofFloat("x1", 0.0f, 0.0f);
        PropertyValuesHolder ain2 = PropertyValuesHolder.ofFloat("y1", 0.0f, 0.0f);
        // Only x2 changes, running linearly from 0 to guideText's width, while y3 stays at the
        // view's height.
        PropertyValuesHolder ain3 = PropertyValuesHolder.ofFloat("x2", 0.0f, guideText.getWidth());
        PropertyValuesHolder ain4 = PropertyValuesHolder.ofFloat("y2", 0.0f, 0.0f);
        PropertyValuesHolder ain5 = PropertyValuesHolder.ofFloat("x3", 0, 0);
        PropertyValuesHolder ain6 = PropertyValuesHolder.ofFloat("y3", guideText.getHeight(), guideText.getHeight());
        textSet = ObjectAnimator.ofPropertyValuesHolder(guideText, ain1, ain3,ain5,ain2,ain4,ain6);
        textSet.setDuration(1100);
        textSet.setInterpolator(new LinearInterpolator());
        textSet.addUpdateListener(new GuideLineUpdateListener(this));
        textSet.addListener(new TextShowListener(this));

        // Playing textSet with lineFadeIn means this last step ends only when the slower of the
        // two has finished.
        AnimatorSet textSet_ = new AnimatorSet();
        textSet_.play(textSet).with(lineFadeIn);

        animatorSet = new AnimatorSet();
        // Each animator starts when the one before it ends; the start, end and cancel of the whole
        // set go to GuideAnimatorListener.
        animatorSet.playSequentially(slideInPhone1, fadeOutPhone1, fadeOutPhone2, referSet, referLineSet, textSet_);
        animatorSet.addListener(new GuideAnimatorListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("testGuide","TakePicGuidePage0Fragment created view: "+this);
        View v = inflater.inflate(R.layout.fragment_take_pic_guide_page_0, null);
        phone1 = (ImageView) v.findViewById(R.id.takePicGuidePhone1);
        phone2 = (ImageView) v.findViewById(R.id.takePicGuidePhone2);
        phone3 = (ImageView) v.findViewById(R.id.takePicGuidePhont3);
        referLineUp = (ImageView) v.findViewById(R.id.takePicGuideReferLineUp);
        referLineDown = (ImageView) v.findViewById(R.id.takePicGuideReferLineDown);
        guideLine = (TakePicUserGuideView) v.findViewById(R.id.takePicGuideLine);
        guideText = (TakePicUserGuideView) v.findViewById(R.id.takePicGuideText0);
        // Every view starts hidden; the listeners attached in initAnimations show phone1, phone2,
        // phone3 and guideText as the sequence reaches them.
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
        // On entering, the page uses stay_stil and on leaving slide_out_to_left; in both cases the
        // transition's start and end go to animationCallback.
        if (enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.stay_stil);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
        }
        if (animation != null) {
            animation.setAnimationListener(new GuideAnimationListener(this));
        }
        return animation;
    }

    public void startAnimation() {
        // phone1 stays null until onCreateView runs, so a call before the view exists only logs
        // and starts nothing.
        if (phone1 == null) {
            Logger.d("testGuide"," still null! : " + this);
        } else {
            Logger.d("testGuide","can start!");
            initAnimations();
            animatorSet.start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // metrics is filled here, before onCreateView, so it is ready whenever startAnimation
        // passes its phone1 check.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the private Fragment field "mChildFragmentManager" through reflection
        try {
            // Sets the support Fragment's private mChildFragmentManager to null after detach; if
            // the field is missing or can't be written, the error is logged and detach still
            // completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Logger.error("testGuide", "error:" + e);

        } catch (IllegalAccessException e) {
            Logger.error("testGuide", "error:" + e);
        }
    }
}
