// Stand-in (not the real library) for com.hold1.pagertabsindicator.PagerTabsIndicator of the
// PagerTabsIndicator library, which no package registry serves: a small working tab strip.
package com.hold1.pagertabsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hold1.pagertabsindicator.adapters.ViewPagerTabsAdapter;

/**
 * One tab per page of the adapter's ViewPager, from its tab view provider. A click tells the
 * listener; the tab of the pager's page is framed in the indicator colour on a wash of the
 * indicator background colour.
 */
public class PagerTabsIndicator extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final LinearLayout tabs;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs();
            smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    };
    private ViewPagerTabsAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int textColor = Color.WHITE;
    private int indicatorColor = Color.WHITE;
    private int indicatorBgColor = Color.TRANSPARENT;

    public PagerTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    /** Builds the tabs for the adapter's pager; null clears them. */
    public void setAdapter(ViewPagerTabsAdapter adapter) {
        this.adapter = adapter;
        tabs.removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.getViewPager().removeOnPageChangeListener(pageChangeListener);
        adapter.getViewPager().addOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = (TextView) adapter.getTabView(i);
            tab.setPadding(32, 16, 32, 16);
            tab.setOnClickListener(v -> onItemSelectedListener.onItemSelected(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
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
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(2, 1);
        tabs.setDividerDrawable(divider);
        tabs.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    private void updateTabs() {
        int selected = adapter == null ? -1 : adapter.getViewPager().getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(textColor);
            GradientDrawable background = new GradientDrawable();
            // A faint wash keeps the title readable when it has the background colour.
            background.setColor(i == selected ? (indicatorBgColor & 0xFFFFFF) | 0x33000000 : Color.TRANSPARENT);
            background.setStroke(i == selected ? 4 : 0, indicatorColor);
            tab.setBackground(background);
        }
    }
}
