// Stand-in (not the real library) for com.hold1.pagertabsindicator.TabViewProvider of the
// PagerTabsIndicator library, which no package registry serves. Only what the app uses.
package com.hold1.pagertabsindicator;

import android.view.View;

/** Ways of supplying the tab views of a {@link PagerTabsIndicator}. */
public interface TabViewProvider {

    /** Supplies a whole view for each tab. */
    interface ViewResource {
        View getTabView(int position);
    }
}
