/*
 * A screen component that hosts an Android WebView set up for JavaScript and zoomable pages shown
 * at full width, and that leaves the screen when a page navigates to a URL starting with nielsen.
 * createUIObject produces the UIObject that ApplicationSettingsView opens, and generateView builds
 * the view with the monitoring WebViewClient attached.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

public class NielsenOptOutView extends UIComponent {
    private static final String TAG = "NielsenOptOutView";
    private WebView webView;

    public NielsenOptOutView(AppCompatActivity activity, UIComponent parentComponent,
                     FragmentManager fragmentManager, UIObject uiObject, UIObject sharedUI) {
        super(activity, parentComponent, fragmentManager, uiObject, sharedUI);
    }

    private class MonitorWebView extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished " + url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOvveride " + url);
            if (url!=null && url.indexOf("nielsen")==0) {
                // A "nielsen" URL closes the opt-out screen
                bailOut(url);
                return false;
            } else if (url==null) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void bailOut(final String url) {
        goBack();
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_nielsen_optout_fragment, null);

        webView = view.findViewById(R.id.webview);
        // A scale of 1, together with overview mode and a wide viewport, makes pages start zoomed
        // out to fit the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setWebViewClient(new MonitorWebView());
        webView.setWebChromeClient(new WebChromeClient());
        return view;
    }

    public static final String TYPENAME = "nielsen_optout";

    public String getTYPENAME() { return TYPENAME; }

    /**
     * Builds the UIObject tagged with TYPENAME and the given parent, which is used to open this
     * screen.
     */
    public static UIObject createUIObject(final UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

}
