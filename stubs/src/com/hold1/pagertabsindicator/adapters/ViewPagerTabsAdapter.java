// Stand-in (not the real library) for com.hold1.pagertabsindicator.adapters.ViewPagerTabsAdapter of
// the PagerTabsIndicator library, which no package registry serves. Only what the app uses.
package com.hold1.pagertabsindicator.adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hold1.pagertabsindicator.TabViewProvider;

/** Ties a ViewPager to a tab strip: one tab per page, its view from the provider. */
public class ViewPagerTabsAdapter {

    private final ViewPager viewPager;
    private TabViewProvider.ViewResource tabViewProvider;

    public ViewPagerTabsAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setTabViewProvider(TabViewProvider.ViewResource tabViewProvider) {
        this.tabViewProvider = tabViewProvider;
    }

    public int getCount() {
        return viewPager.getAdapter().getCount();
    }

    public View getTabView(int position) {
        return tabViewProvider.getTabView(position);
    }
}
