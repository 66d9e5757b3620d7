/*
 * Runs one page of the take-picture guide as a fragment whose overlay, guide text and button row
 * start hidden. After layout, startAnimation plays three animators in sequence: the phone image
 * rocks to ±30 degrees while two helper listeners keep three points in clearView on the rotated
 * phone corners, then the guide text's left-to-right animator runs, then the button row fades in.
 * The listener classes reach the package-private view fields directly, so those fields are the
 * state shared with them. The two buttons forward their clicks to the host CameraActivity.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Callback;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.TakePicUserGuideView;
import com.obtezo.zuoyeshenqi.afantix.R;

public class TakePicGuidePage1Fragment extends Fragment {
    private ImageView phoneImage;
    private Button alreadyKnownButton;
    private Button noMoreButton;
    /**
     * Package-private so PhoneRotateStartListener and PhoneRotateUpdateListener can set its three
     * points.
     */
    TakePicUserGuideView clearView;
    LinearLayout buttonLayout;
    /**
     * Read by TextInvalidateUpdateListener to redraw the text on each frame of its animator.
     */
    TakePicUserGuideView guideText2View;
    Callback leftGuideItem;
    Callback rightGuideItem;
    private AnimatorSet animatorSet;
    boolean animationStopped = false;

    /**
     * Builds a new three-step sequence from the views' current window positions, so it must run
     * after layout; before layout all sizes are 0, every offset is 0, and all three points land on
     * the image's top-left position.
     */
    private AnimatorSet buildAnimatorSet() {
        int[] locations = new int[2];

        phoneImage.getLocationInWindow(locations);
        int ivPhoneX = locations[0];
        int ivPhoneY = locations[1];
        int ivPhoneWidth = phoneImage.getWidth();
        int ivPhoneHeight = phoneImage.getHeight();

        int[] refLocation = new int[2];
        clearView.getLocationInWindow(refLocation);
        int refViewX = refLocation[0];
        int refViewY = refLocation[1];
        clearView.getWidth();
        clearView.getHeight();

        Logger.d("testGuide", "ivPhoneX/Y:" + ivPhoneX + "/" + ivPhoneY + ", ivPhoneWidth:" + ivPhoneWidth
                + ", ivPhoneHeight:" + ivPhoneHeight);

        // Centre of the phone image, which the rotation turns around.
        float pivotPointX = 1.0f * ivPhoneX + ivPhoneWidth / 2;
        // Half sizes use integer division, so an odd height such as 365 adds 182, not 182.5.
        float pivotPointY = 1.0f * ivPhoneY + ivPhoneHeight / 2;
        // Offsets of three corner points of the phone image from its centre.
        float offsetX1 = pivotPointX - (ivPhoneX + ivPhoneWidth * 0.08611111f);
        // Each offset is centre minus a corner placed at a fixed fraction of the image size: width
        // 360 at x 100 gives centre 280 and corner 100 + 31 = 131, so offsetX1 = 149.
        float offsetY1 = pivotPointY - (ivPhoneY + ivPhoneHeight * 0.05479452f);
        float offsetX2 = pivotPointX - (ivPhoneX + ivPhoneWidth * 0.8958333f);
        float offsetY2 = pivotPointY - (ivPhoneY + ivPhoneHeight * 0.05479452f);
        float offsetX3 = pivotPointX - (ivPhoneX + ivPhoneWidth * 0.08611111f);
        float offsetY3 = pivotPointY - (ivPhoneY + ivPhoneHeight * 0.94520545f);

        // Keyframes rock the image 0, 30, 0, -30, 0 degrees in one 1000 ms pass; repeat count 2
        // plays it three times, 3000 ms in all, before the next animator starts.
        ObjectAnimator animatorPhoneRotate = ObjectAnimator.ofFloat(phoneImage, "rotation", new float[]{0f, 30f, 0f, -30f, 0f});
        // Both helpers receive the same centre, offsets and clearView position, so start positions
        // and per-frame positions come from one geometry.
        animatorPhoneRotate.addUpdateListener(new PhoneRotateUpdateListener(this, pivotPointX, offsetX1, offsetY1, refViewX,
                pivotPointY, refViewY, offsetX2, offsetY2, offsetX3, offsetY3));
        animatorPhoneRotate.addListener(new PhoneRotateStartListener(this, pivotPointX, offsetX1, offsetY1, refViewX,
                pivotPointY, refViewY, offsetX2, offsetY2, offsetX3, offsetY3));
        animatorPhoneRotate.setDuration(1000L);
        animatorPhoneRotate.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorPhoneRotate.setRepeatCount(2);

        // Runs once the rotation has ended; its update listener redraws the text view on each
        // frame.
        ObjectAnimator animatorLeftToRight = guideText2View.getAnimatorFromLeftToRight();
        animatorLeftToRight.setDuration(1000L);
        animatorLeftToRight.setInterpolator(new LinearInterpolator());
        animatorLeftToRight.addUpdateListener(new TextInvalidateUpdateListener(this));
        animatorLeftToRight.addListener(new ShowFirstButtonListener(this));

        // Fades the button row from transparent to opaque after a 300 ms delay, with the library's
        // default duration.
        ObjectAnimator animatorButtonLayoutAppear = ObjectAnimator.ofFloat(buttonLayout, "alpha", new float[]{0f, 1f});
        animatorButtonLayoutAppear.setStartDelay(300L);
        animatorButtonLayoutAppear.addListener(new ShowSecondButtonListener(this));

        AnimatorSet set = new AnimatorSet();
        // playSequentially starts each animator only when the previous one has ended.
        set.playSequentially(animatorPhoneRotate, animatorLeftToRight, animatorButtonLayoutAppear);
        set.addListener(new PannelAnimatorListener(this));
        return set;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_take_pic_guide_page_1, null);
        phoneImage = (ImageView)rootView.findViewById(R.id.takePicGuide1Phone);
        clearView = (TakePicUserGuideView)rootView.findViewById(R.id.takePicUserGuideClearView);
        buttonLayout = (LinearLayout)rootView.findViewById(R.id.llTakePicUserGuide2Buttons);
        guideText2View = (TakePicUserGuideView)rootView.findViewById(R.id.takePicUserGuideText2);
        alreadyKnownButton = (Button)rootView.findViewById(R.id.btnAlreadyKnown);
        noMoreButton = (Button)rootView.findViewById(R.id.btnNoMore);

        // noMoreButton forwards to cameraToastBtn1Click and alreadyKnownButton to
        // cameraToastBtn2Click through the two listener classes.
        noMoreButton.setOnClickListener(new GuideButton1ClickListener(this));
        alreadyKnownButton.setOnClickListener(new GuideButton2ClickListener(this));

        // PhoneRotateStartListener reveals clearView when the rotation starts.
        clearView.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);
        guideText2View.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transart, boolean enter, int nextAnim) {
        Logger.d("testGuide", "fragment1 onCreageAnimation " + transart + ", " + enter + ", " + nextAnim);
        Animation anim;
        // Entering slides in from the right; leaving uses the stay animation.
        if(enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
        }
        else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.stay_stil);
        }
        // The same listener type is attached to both the enter and the exit animation.
        if(anim != null)
            anim.setAnimationListener(new ViewAnimationListener(this));

        return anim;
    }

    /**
     * Builds the guide animation set and starts it.
     */
    public void startAnimation() {
        // Rebuilding on each call reads fresh view positions, so it is only meaningful after
        // layout.
        animatorSet = buildAnimatorSet();

        animatorSet.start();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

}
