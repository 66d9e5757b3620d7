/*
 * Shows a two-page image guide before the math scanner. onCreate builds one full-size ImageView
 * per guide drawable for a ViewPager, plus a matching row of dot indicators with the first one
 * marked current. It also wires the next button, pager click, page change and fling handlers, each
 * of which is given this activity. finishGuide clears the first-launch flag, brings
 * AfantiMathActivity to the front with clear-top and closes the guide. A RESULT_OK from a started
 * activity ends the guide the same way.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.adapter.ViewListPagerAdapter;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class AfantiMathGuideActivity extends Activity {

    private final static int[] guideImages =
            {R.drawable.afanti_math_guide_0, R.drawable.afanti_math_guide_1};
    private ArrayList<View> guidePages;
    private ViewGroup pointsContainer;
    ArrayList<ImageView> pointViews;
    Button nextButton;
    int currentPage = 0;
    /**
     * Two, the length of guideImages; the page loop and the dot loop both run this many times.
     */
    final int pageCount = guideImages.length;

    private GestureDetector gestureDetector;

    /**
     * The flag reads as true until the first call and is written as false each time; commit writes
     * it synchronously. On the first run this method starts AfantiMathActivity in addition to the
     * start that finishGuide issues right afterwards.
     */
    private void markFirstLaunchDone() {

        SharedPreferences sharedPreferences = getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0",
                Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean(
                "APP_FIRST_INTO_AFANTIMATH", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("APP_FIRST_INTO_AFANTIMATH", false);
        editor.commit();
        if (isFirst){
            startActivity(new Intent(this, AfantiMathActivity.class));
        }
    }

    final void finishGuide() {
        markFirstLaunchDone();
        Intent intent = new Intent(this, AfantiMathActivity.class);
        // CLEAR_TOP reuses an existing AfantiMathActivity in the task and removes any activities
        // above it, instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            finishGuide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_afanti_math_guide);
        gestureDetector = new GestureDetector(this, new GuideFlingListener(this));
        ViewPager viewPager = (ViewPager) findViewById(R.id.guideViewPager);
        guidePages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            guidePages.add(imageView);
        }
        nextButton = (Button) findViewById(R.id.btGuide);
        nextButton.setOnClickListener(new GuideNextClickListener2(this));
        pointsContainer = (ViewGroup) findViewById(R.id.guidePoints);
        pointViews = new ArrayList<>();
        // Dimensions convert from dp to pixels and are truncated by the cast: at a density of 2.0
        // the margin is 10 px and each dot slot is 42 by 22 px.
        int pointMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
        for (int i = 0; i < pageCount; i++){
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            // An alpha of 0 makes the dot background fully transparent, so only the dot drawable
            // shows.
            imageView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            imageView.setPadding(pointMargin, 0, pointMargin, 0);//每个点间的间隔,以左，上，右，下顺序;
            pointViews.add(imageView);
            // Only the first dot starts as current, matching setCurrentItem(0) below;
            // GuidePageChangeListener3 is given this activity, which holds pointViews.
            if (i == 0){
                pointViews.get(i).setImageResource(R.drawable.afanti_math_point_current);
            } else
                pointViews.get(i).setImageResource(R.drawable.afanti_math_point_unselected);
            pointsContainer.addView(pointViews.get(i));
        }

        ViewListPagerAdapter vlpAdapter = new ViewListPagerAdapter(guidePages);
        viewPager.setAdapter(vlpAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnClickListener(new GuidePagerClickListener2(this, viewPager));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener3(this));
}
}
