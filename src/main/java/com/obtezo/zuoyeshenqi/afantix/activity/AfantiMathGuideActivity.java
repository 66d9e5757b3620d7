/*
 * Shows a two-page image guide in a ViewPager with a row of indicator dots, then hands over to
 * AfantiMathActivity. onCreate builds one ImageView per GUIDE_IMAGES entry and one dot per page,
 * marking the first dot current. The pager, page-change, click and gesture listeners all receive
 * this activity. enterMain records in SharedPreferences that the guide was seen, then starts the
 * math screen with CLEAR_TOP and NEW_TASK and finishes the guide.
 */
package com.obtezo.zuoyeshenqi.afantix.activity;

import android.app.Activity;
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

import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.adapter.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 
 * 引导界面
 *
 */
public class AfantiMathGuideActivity extends Activity {

	Button startButton;

	/**
	 * Starts at 0 to match setCurrentItem(0) and the first dot drawn as current.
	 */
	int currentPage = 0;
	
	private ViewGroup pointsContainer;
	
	ArrayList<ImageView> pointViews;
	
	private ArrayList<View> pageViews;

	private static final int[] GUIDE_IMAGES = {

	R.drawable.afanti_math_guide_0,

	R.drawable.afanti_math_guide_1

	};

	/**
	 * Page count and dot count both come from this array, so adding a drawable adds both a page
	 * and a dot.
	 */
	final int pageCount = GUIDE_IMAGES.length;
	

	private GestureDetector gestureDetector;

	/**
	 * Reads the first-open flag (true when absent) and writes false with a synchronous commit. It
	 * starts AfantiMathActivity only when the flag was still true beforehand.
	 */
	private void markGuideShown() {
		SharedPreferences sp = getSharedPreferences(
		"FIRST_PREFERENCES_2_0_0",
						MODE_PRIVATE);
		boolean firstOpen = sp.getBoolean("APP_FIRST_INTO_AFANTIMATH", true);
		// 保存启动记录
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("APP_FIRST_INTO_AFANTIMATH", false);
		editor.commit();
		if(firstOpen){
			Intent intent = new Intent(this, AfantiMathActivity.class);
			startActivity(intent);
		}
		
	}
	
	final void enterMain() {
		markGuideShown();
		Intent i = new Intent(AfantiMathGuideActivity.this,
				AfantiMathActivity.class);
		// CLEAR_TOP removes activities above an existing AfantiMathActivity in the task instead of
		// stacking another copy on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		// Finishing removes the guide, so pressing back on the math screen does not return here.
		finish();
	}
	
	// continue transmit event when touched
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean returnvalue = false;

				returnvalue = super.dispatchTouchEvent(event);
		return returnvalue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		// Any request code that comes back with RESULT_OK leads to enterMain.
		if (resultCode == RESULT_OK) {
			enterMain();
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_afanti_math_guide);
		gestureDetector = new GestureDetector(this,
				new GuideGestureListener(this));
		ViewPager viewPager =  (ViewPager) findViewById(R.id.guideViewPager);
		pageViews = new ArrayList<View>();
		
		for(int i=0;i<pageCount;++i){
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[i]);
			pageViews.add(imageView);
		} 
		
		startButton = (Button) this.findViewById(R.id.btGuide);
		startButton.setOnClickListener(new GuideButtonClickListener(this));
		pointsContainer = (ViewGroup) this.findViewById(R.id.guidePoints);
		pointViews = new ArrayList<ImageView>(); 
		ImageView pointView;
		// Dip values are scaled by display density and truncated; at density 2.0 each dot is 42x22
		// px with 10 px of padding on each side.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		int pointWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
		int pointHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());	
		for(int i=0;i<pageCount;++i){
			pointView = new ImageView(this);
			pointView.setLayoutParams(new FrameLayout.LayoutParams(pointWidth,pointHeight));
			// Alpha 0 makes the dot background transparent, so only the dot image shows.
			pointView.setBackgroundColor(Color.argb(0, 255, 255, 255));	
			pointView.setPadding(width, 0, width, 0); 
			pointViews.add(pointView);
			if(i==0){
				pointViews.get(i).setImageResource(R.drawable.afanti_math_point_current);
			}else{
				pointViews.get(i).setImageResource(R.drawable.afanti_math_point_unselected);
			}
			pointsContainer.addView(pointViews.get(i));
		}
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnClickListener(new GuidePagerClickListener(this, viewPager));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
