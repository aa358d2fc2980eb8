package com.fenvitor.player.library.ui.engine.views.utils;

import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.utils.UrlSafetyUtil;

/**
 * In-app web page. The URL and every navigation go through UrlSafetyUtil.openUrlSafely, which
 * handles blocked and untrusted URLs; only trusted ones load here.
 * For any other URL it has no view, and the host does not push it.
 */
public class WebView extends UIComponent {

    public static final String TYPENAME = "web_view";

    public WebView(AppCompatActivity activity, UIComponent parent, FragmentManager fm,
                   UIObject uiObject, UIObject sharedUI) {
        super(activity, parent, fm, uiObject, sharedUI);
    }

    public static UIObject createUIObject(UIComponent parent, String url, boolean javascript) {
        UIObject result = new UIObject(TYPENAME, parent);
        result.getPrivateParams().addAttribute(new UIAttribute("url", url));
        result.getPrivateParams().addAttribute(new UIAttribute("javascript", String.valueOf(javascript)));
        return result;
    }

    @Override
    protected View generateView() {
        String url = getUIAttributeStringValue("url", null);
        // Blocked, or opened in the browser: nothing to show here.
        if (UrlSafetyUtil.openUrlSafely(getContext(), url)) {
            return null;
        }
        android.webkit.WebView webView = new android.webkit.WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(getUIAttributeBooleanValue("javascript", false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return UrlSafetyUtil.openUrlSafely(getContext(), url);
            }
        });
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void clean() {
        super.clean();
        ((android.webkit.WebView) view).destroy();
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
