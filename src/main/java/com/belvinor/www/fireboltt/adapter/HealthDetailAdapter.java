/*
 * Feeds a ViewPager from a fixed array of page views that callers fill by index, and the pager
 * attaches them on demand. The page count is the array length, not the number of filled slots.
 */
package com.belvinor.www.fireboltt.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class HealthDetailAdapter extends PagerAdapter {
    /**
     * Starts with 1001 empty slots; setPageViews swaps in a new array, and its length becomes the
     * page count.
     */
    private View[] pageViews = new View[1001];

    public View[] getPageViews() {
        return pageViews;
    }

    public void setPageView(View pageView, int position) {

        // Position must lie within the array, or the write throws ArrayIndexOutOfBoundsException.
        pageViews[position] = pageView;
    }

    public void setPageViews(View[] pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // An empty slot yields null as the page key. A view that already has a parent is returned
        // without being added again, since destroyItem never detaches it.
        if (pageViews[position] != null) {
            if (pageViews[position].getParent() == null) {
                container.addView(pageViews[position]);
            }
            return pageViews[position];
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes each notifyDataSetChanged treat every page as changed and instantiate it
     * again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
