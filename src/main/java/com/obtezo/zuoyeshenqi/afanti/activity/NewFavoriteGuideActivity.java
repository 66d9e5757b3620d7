/*
 * Shows a two-page guide before the wrong-question list and then hands off to
 * NewFavoriteListActivity. onCreate reads a boolean from the FIRST_PREFERENCES_2_0_0 preferences;
 * when it is already false, it forwards straight to the list. Otherwise it builds one full-size
 * page per guide image plus a matching row of indicator dots, and wires up the pager, the start
 * button and a gesture detector. Leaving by the back key, or on a RESULT_OK result, goes through
 * refreshBadges, which clears the flag, starts the list and finishes this screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.adapter.ViewListPagerAdapter;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

/**
 * 新的错题本引导页
 */
public class NewFavoriteGuideActivity extends BaseActivity {
    /**
     * pageCount is derived from this array, so adding a drawable here adds both a pager page and
     * an indicator dot.
     */
    private static final int[] guideImages = new int[]{R.drawable.new_favorite_list_guide_01, R.drawable.new_favorite_list_guide_02};
    private ArrayList<View> pageViews;
    private ViewGroup pointContainer;
    ArrayList<ImageView> pointViews;
    Button startButton;

    int currentPage = 0;
    final int pageCount = guideImages.length;
    private GestureDetector gestureDetector;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // refreshBadges already finishes the activity, so the guide closes here whatever this
            // method returns.
            refreshBadges();
        }

        // Only the menu key is reported as consumed; every other key, back included, returns
        // false.
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    /**
     * 进入错题本列表并关闭引导页
     */
    final void refreshBadges() {
        launchActivity(NewFavoriteListActivity.class);
        finish();
    }

    /**
     * Shared by the back key and onActivityResult, so both ways out clear the first-run flag the
     * same way.
     */
    private void launchActivity(Class<?> activityClass) {
        SharedPreferences pref = getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        SharedPreferences.Editor preEditor = pref.edit();
        //下次不会再进入新的错题本引导页
        preEditor.putBoolean("APP_FIRST_INTO_NEW_FAVORITE_ACTIVITY", false);
        // commit writes synchronously, so the false flag is stored before the list starts and the
        // next onCreate skips the guide.
        preEditor.commit();
        startActivityForResult(new Intent(this, activityClass).putExtra("IS_FROM_NEW_FAVORITE_GUIDE", true), 55);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            // When the detector claims the event, it is rewritten as ACTION_CANCEL before normal
            // dispatch, so child views see a cancel rather than a tap or drag.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
                refreshBadges();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install shows the guide.
        boolean isFirstIn = pref.getBoolean("APP_FIRST_INTO_NEW_FAVORITE_ACTIVITY", true);
        //如果不是第一次进入，就直接进入错题本列表
        if (!isFirstIn) {
            Intent intent = new Intent(this, NewFavoriteListActivity.class);
            startActivity(intent);
            finish();
        }
        getSupportActionBar().hide();
        setContentView(R.layout.activity_new_favority_guide);
        gestureDetector = new GestureDetector(this, new SwipeNextListener(this));
        ViewPager vp = (ViewPager) findViewById(R.id.guideViewPager);
        pageViews = new ArrayList<View>();

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            pageViews.add(imageView);
        }

        startButton = (Button) findViewById(R.id.btGuide);
        startButton.setOnClickListener(new NewFavoriteRetryListener(this));

        pointContainer = (ViewGroup) findViewById(R.id.guidePoints);
        pointViews = new ArrayList<ImageView>();
        // These dp sizes are converted to pixels for the screen density and truncated by the cast;
        // at density 2.0, the padding is 10px and each dot is 42x22px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, getResources().getDisplayMetrics());
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, getResources().getDisplayMetrics());

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            imageView.setLayoutParams(params);
            imageView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            imageView.setPadding(padding, 0, padding, 0);
            pointViews.add(imageView);
            // Only the first dot starts highlighted, matching setCurrentItem(0) below.
            if (i == 0) {
                pointViews.get(i).setImageResource(R.drawable.point_current);
            } else {
                pointViews.get(i).setImageResource(R.drawable.point_unselected);
            }
            pointContainer.addView(pointViews.get(i));
        }

        ViewListPagerAdapter vpa = new ViewListPagerAdapter(pageViews);
        vp.setAdapter(vpa);
        vp.setCurrentItem(0);
        vp.setOnClickListener(new PagerClickListener(this, vp));
        vp.setOnPageChangeListener(new GuidePageChangeListener2(this));
    }
}
