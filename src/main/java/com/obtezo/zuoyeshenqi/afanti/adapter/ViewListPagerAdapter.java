/*
 * ViewPager adapter over a caller-supplied list of ready-built page views. A page is added to the
 * pager when instantiated and removed when destroyed, and each page view serves as its own key.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager drop and
 * rebuild every page; no state is saved or restored.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void finishUpdate(View container) {

    }

}
