// Stand-in (not the real library) for com.hold1.pagertabsindicator.PagerTabsIndicator of the
// PagerTabsIndicator library, which no package registry serves: a small working tab strip with only
// the members the app uses.
package com.hold1.pagertabsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hold1.pagertabsindicator.adapters.ViewPagerTabsAdapter;

/**
 * One tab per page of a ViewPager, built from the adapter's tab views. A tab click reports the index
 * to the {@link OnItemSelectedListener} and moves the pager; the tab of the pager's page is
 * highlighted (an underline in the indicator colour, a faint wash of the indicator background colour).
 */
public class PagerTabsIndicator extends HorizontalScrollView {

    /** Told the index of a clicked tab. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final LinearLayout tabsContainer;
    private final int underlineHeight;
    private ViewPagerTabsAdapter adapter;
    private PagerAdapter observedAdapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int textColor = Color.WHITE;
    private int indicatorColor = Color.WHITE;
    private int indicatorBgColor = Color.TRANSPARENT;
    private int dividerColor = Color.TRANSPARENT;
    private int selectedIndex;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override public void onChanged() {
            rebuildTabs();
        }
    };

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (pager, oldAdapter, newAdapter) -> {
        observeAdapter(newAdapter);
        rebuildTabs();
    };

    public PagerTabsIndicator(Context context) {
        this(context, null);
    }

    public PagerTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        underlineHeight = Math.max(1, Math.round(3 * density));
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per page of the adapter's pager; null detaches from the pager and clears the tabs. */
    public void setAdapter(ViewPagerTabsAdapter newAdapter) {
        if (adapter != null) {
            adapter.getViewPager().removeOnPageChangeListener(pageChangeListener);
            adapter.getViewPager().removeOnAdapterChangeListener(adapterChangeListener);
        }
        observeAdapter(null);
        adapter = newAdapter;
        if (adapter != null) {
            adapter.getViewPager().addOnPageChangeListener(pageChangeListener);
            adapter.getViewPager().addOnAdapterChangeListener(adapterChangeListener);
            observeAdapter(adapter.getViewPager().getAdapter());
        }
        rebuildTabs();
    }

    public ViewPagerTabsAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabs();
    }

    public void setIndicatorBgColor(int color) {
        indicatorBgColor = color;
        updateTabs();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        updateTabs();
    }

    /** The number of tabs shown. */
    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /** The view the adapter gave for the tab at index (inside its highlight wrapper). */
    public View getTabView(int index) {
        return ((LinearLayout) tabsContainer.getChildAt(index)).getChildAt(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void observeAdapter(PagerAdapter pagerAdapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = pagerAdapter;
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private void rebuildTabs() {
        tabsContainer.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setClickable(true);
            tab.setOnClickListener(v -> onTabClicked(index));
            View tabView = adapter.getTabView(i);
            int pad = underlineHeight * 4;
            tabView.setPadding(pad, pad, pad, pad);
            tab.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            tab.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, underlineHeight));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        selectedIndex = adapter == null ? 0 : adapter.getViewPager().getCurrentItem();
        updateTabs();
    }

    private void onTabClicked(int index) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
        if (adapter != null && adapter.getViewPager().getCurrentItem() != index) {
            adapter.getViewPager().setCurrentItem(index, true);
        }
        selectTab(index);
    }

    private void selectTab(int index) {
        selectedIndex = index;
        updateTabs();
        View tab = tabsContainer.getChildAt(index);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    /** Applies the colours and the highlight of the selected tab. */
    private void updateTabs() {
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(dividerColor);
        divider.setSize(Math.max(1, underlineHeight / 3), 1);
        tabsContainer.setDividerDrawable(divider);
        tabsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            // A faint wash of the background colour keeps the title readable when both colours match.
            boolean wash = selected && Color.alpha(indicatorBgColor) != 0;
            tab.setBackgroundColor(wash ? (indicatorBgColor & 0x00FFFFFF) | 0x33000000 : Color.TRANSPARENT);
            tab.getChildAt(1).setBackgroundColor(selected ? indicatorColor : Color.TRANSPARENT);
            if (tab.getChildAt(0) instanceof TextView) {
                ((TextView) tab.getChildAt(0)).setTextColor(textColor);
            }
        }
    }
}
