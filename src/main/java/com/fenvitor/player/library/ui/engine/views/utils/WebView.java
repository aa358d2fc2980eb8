package com.fenvitor.player.library.ui.engine.views.utils;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.utils.UrlSafetyUtil;

/**
 * In-app web page. The URL and every navigation go through UrlSafetyUtil.openUrlSafely: blocked
 * URLs are dropped, untrusted ones open in the browser, and only trusted ones load here.
 */
public class WebView extends UIComponent {

    public static final String TYPENAME = "web_view";

    private static final String ATTR_URL = "url";
    private static final String ATTR_JAVASCRIPT = "javascript";

    private android.webkit.WebView webView;

    public WebView(AppCompatActivity activity, UIComponent parent, FragmentManager fm,
                   UIObject uiObject, UIObject sharedUI) {
        super(activity, parent, fm, uiObject, sharedUI);
    }

    /** A UIObject for a web view showing url, with JavaScript on or off. */
    public static UIObject createUIObject(UIComponent parent, String url, boolean javascript) {
        UIObject result = new UIObject(TYPENAME, parent);
        result.getPrivateParams().addAttribute(new UIAttribute(ATTR_URL, url));
        result.getPrivateParams().addAttribute(new UIAttribute(ATTR_JAVASCRIPT, String.valueOf(javascript)));
        return result;
    }

    @Override
    protected View generateView() {
        webView = new android.webkit.WebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(getUIAttributeBooleanValue(ATTR_JAVASCRIPT, false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                String url = request.getUrl() == null ? null : request.getUrl().toString();
                return UrlSafetyUtil.openUrlSafely(getContext(), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return UrlSafetyUtil.openUrlSafely(getContext(), url);
            }
        });
        String url = getUrl();
        log("load", url);
        if (!UrlSafetyUtil.openUrlSafely(getContext(), url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public String getUrl() {
        return getUIAttributeStringValue(ATTR_URL, null);
    }

    /** The URL's host, or "" when there is none. */
    @Override
    public String getTitle() {
        String url = getUrl();
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    @Override
    public void clean() {
        super.clean();
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
