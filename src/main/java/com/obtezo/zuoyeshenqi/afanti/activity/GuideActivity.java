/*
 * First-run guide of three full-screen images in a ViewPager, with a row of indicator dots and
 * start, login and next controls whose listeners receive this activity. startTarget clears the
 * IS_FIRST_USE and FIRST_INSTALL flags that FirstShowActivity reads, then starts the target for a
 * result. A RESULT_OK result, or the back key, calls finishGuide, which opens MainActivity and
 * closes the guide. A gesture detector sees each touch before the views do.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.adapter.ViewListPagerAdapter;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
    /**
     * Must equal the length of guideImages. The page loop uses a literal 3, while the dot loop
     * uses pageCount.
     */
    final int pageCount = 3;
    private static final int[] guideImages = new int[]{
            R.drawable.guide_image_0,
            R.drawable.guide_image_1,
            R.drawable.guide_image_2
    };
    private ViewGroup indicatorContainer;
    private ArrayList<View> pageViews;
    ArrayList<ImageView> indicatorDots;
    Button startButton;
    LinearLayout loginLayout;
    private GestureDetector gestureDetector;
    int currentPage = 0;

    /**
     * Goes through startTarget, so leaving this way also clears both first-run flags.
     */
    final void finishGuide() {
        startTarget(MainActivity.class);
        finish();
    }

    /**
     * Clearing IS_FIRST_USE before the target starts makes FirstShowActivity skip its first-use
     * install-id report on later launches. onActivityResult does not check request code 0x37 (55).
     * Clearing FIRST_INSTALL makes later launches skip the guide, so it shows once.
     */
    final void startTarget(Class<?> targetClass) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flags are stored before the
        // next activity starts.
        SharedPreferences.Editor e = getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit();
        e.putBoolean("IS_FIRST_USE", false);
        e.putBoolean("FIRST_INSTALL", false);
        e.commit();
        startActivityForResult(new Intent(this, targetClass).putExtra("IS_FROM_GUIDE", true), 0x37);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports that it handled the event, the event is changed to
        // ACTION_CANCEL before normal dispatch. Child views then drop any press in progress
        // instead of treating it as a tap.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; a result other than RESULT_OK leaves the guide open.
        if (resultCode == RESULT_OK) {
            finishGuide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        gestureDetector = new GestureDetector(this, new GuideGestureListener(this));
        ViewPager vpGuide = (ViewPager) findViewById(R.id.guideViewPager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < 3; ++i) {
            ImageView v = new ImageView(this);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setImageResource(guideImages[i]);
            pageViews.add(v);
        }
        startButton = (Button) findViewById(R.id.btGuide);
        loginLayout = (LinearLayout) findViewById(R.id.llGuideLogin);
        TextView loginText = (TextView) findViewById(R.id.tvGuideLogin);
        TextView nextText = (TextView) findViewById(R.id.tvGuideNext);
        loginText.setOnClickListener(new GuideLoginClickListener(this));
        nextText.setOnClickListener(new GuideNextClickListener(this));
        startButton.setOnClickListener(new GuideStartClickListener(this));
        /* GUIDE POINT */
        indicatorContainer = (ViewGroup) findViewById(R.id.guideIndicatorPoints);
        ViewGroup indicator = (ViewGroup) indicatorContainer.findViewById(R.id.guidePoints);
        indicatorDots = new ArrayList<ImageView>();
        // Converts dp to pixels and truncates. On a density-2.0 screen, 5 dp is 10 px, 21 dp is 42
        // px and 11 dp is 22 px.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
        for (int i = 0; i < pageCount; ++i) {
            ImageView dot = new ImageView(this);
            dot.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // Alpha 0 gives a fully transparent background, so only the dot image shows.
            dot.setBackgroundColor(Color.argb(0, 255, 255, 255));
            dot.setPadding(spacing, 0, spacing, 0);
            indicatorDots.add(dot);
            // Dot 0 starts as current to match setCurrentItem(0) below.
            if (i == 0) {
                indicatorDots.get(i).setImageResource(R.drawable.point_current);
            } else {
                indicatorDots.get(i).setImageResource(R.drawable.point_unselected);
            }
            indicator.addView(indicatorDots.get(i));
        }
        // pager logic
        vpGuide.setAdapter(new ViewListPagerAdapter(pageViews));
        vpGuide.setCurrentItem(0);
        vpGuide.setOnClickListener(new GuidePagerClickListener(this, vpGuide));
        vpGuide.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the guide for MainActivity. No key reaches super: menu is reported as
        // handled, and every other key, back included, as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishGuide();
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }
}
