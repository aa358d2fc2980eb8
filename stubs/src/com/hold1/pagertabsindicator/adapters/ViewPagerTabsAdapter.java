// Stand-in (not the real library) for com.hold1.pagertabsindicator.adapters.ViewPagerTabsAdapter of
// the PagerTabsIndicator library, which no package registry serves. Only what the app uses.
package com.hold1.pagertabsindicator.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hold1.pagertabsindicator.TabViewProvider;

/** Ties a {@link ViewPager} to a tab strip: one tab per page, views from a provider. */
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

    public TabViewProvider.ViewResource getTabViewProvider() {
        return tabViewProvider;
    }

    /** The pager adapter's page count, 0 without one. */
    public int getCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The provider's view for the tab, else a TextView with the page title. */
    public View getTabView(int position) {
        if (tabViewProvider != null) {
            View view = tabViewProvider.getTabView(position);
            if (view != null) {
                return view;
            }
        }
        TextView textView = new TextView(viewPager.getContext());
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence title = adapter == null ? null : adapter.getPageTitle(position);
        textView.setText(title == null ? "" : title);
        return textView;
    }
}
