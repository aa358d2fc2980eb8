package com.fenvitor.player.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Utility for URL safety checks.
 * Blocks APK downloads and third-party APK/app store URLs.
 */
public class UrlSafetyUtil {

    private static final String TAG = "UrlSafetyUtil";

    // Third-party APK distribution sites.
    // Hosts and their subdomains are all blocked.
    private static final Set<String> BLOCKED_DOMAINS = new HashSet<>(Arrays.asList(
        "apkpure.com",
        "apkmirror.com",
        "apkcombo.com",
        "aptoide.com",
        "getjar.com",
        "slideme.org",
        "f-droid.org",
        "apkmonk.com",
        "apksfull.com",
        "apk-dl.com",
        "apkhere.com",
        "apkfollow.com",
        "apkaward.com",
        "uptodown.com",
        "apkfiles.com",
        "evozi.com",
        "apk.support",
        "apkgk.com",
        "rexdl.com",
        "revdl.com",
        "happymod.com",
        "an1.com",
        "mob.org",
        "9apps.com",
        "mobango.com",
        "malavida.com",
        "androidapksfree.com"
    ));

    // Domains (and their subdomains) that openUrlSafely leaves to the caller.
    // Everything not on this list is opened in the system browser instead.
    private static final Set<String> TRUSTED_DOMAINS = new HashSet<>(Arrays.asList(
        "zenomedia.com",
        "fenvitor.com",
        "google.com",
        "googleapis.com",
        "facebook.com",
        "instagram.com",
        "youtube.com",
        "twitter.com",
        "whatsapp.com",
        "gstatic.com",
        "doubleclick.net",
        "googlesyndication.com",
        "googleadservices.com",
        "play.google.com",
        "bbc.com",
        "bbc.co.uk"
    ));

    /**
     * Checks if a URL is safe to open.
     * Blocks APK downloads and third-party app store URLs.
     */
    public static boolean isSafeUrl(String url) {
        try {
            if (url == null || url.isEmpty()) {
                return false;
            }

            // Locale.US keeps lowercasing independent of the device locale, so ".APK" is caught as
            // well.
            String lowerUrl = url.toLowerCase(Locale.US);

            // The query and fragment forms catch links such as ".../app.apk?v=2", where the suffix
            // is not at the very end of the string.
            if (lowerUrl.endsWith(".apk") || lowerUrl.contains(".apk?") || lowerUrl.contains(".apk#")) {
                Log.w(TAG, "Blocked APK URL: " + url);
                return false;
            }

            // A string without a host, such as one with no scheme, skips the domain check, so only
            // the APK test above applies to it.
            String host = getHost(url);
            if (host != null) {
                for (String blocked : BLOCKED_DOMAINS) {
                    if (host.equals(blocked) || host.endsWith("." + blocked)) {
                        Log.w(TAG, "Blocked third-party store URL: " + url);
                        return false;
                    }
                }
            }

            return true;
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Checks whether the URL's host is one of the trusted domains
     * or a subdomain of one.
     */
    public static boolean isTrustedDomain(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String host = getHost(url);
        // A URL with no parsable host is never trusted, so openUrlSafely sends it to the system
        // browser.
        if (host == null) {
            return false;
        }
        for (String trusted : TRUSTED_DOMAINS) {
            if (host.equals(trusted) || host.endsWith("." + trusted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a URL points to a Google Play Store app page.
     */
    public static boolean isPlayStoreUrl(String url) {
        if (url == null) return false;
        // This match is case-sensitive and runs on the raw string, unlike the lowercased host
        // checks.
        return url.startsWith("market://details?id=") ||
               url.startsWith("market://apps/") ||
               url.startsWith("https://play.google.com/store/apps/");
    }

    /**
     * Blocks unsafe URLs and opens untrusted ones in the device's default browser.
     * Trusted URLs are left for the caller to load.
     *
     * @param context The context to use.
     * @param url     The URL to load.
     * @return true if the URL was handled or blocked.
     */
    public static boolean openUrlSafely(Context context, String url) {
        // A true return tells the caller not to load the URL itself. Blocked URLs also return
        // true, so they are neither loaded nor opened anywhere.
        if (!isSafeUrl(url)) {
            Log.w(TAG, "URL blocked by safety check: " + url);
            return true;
        }
        boolean isThirdParty = !isTrustedDomain(url);
        if (isThirdParty) {
            Log.d(TAG, "Opening untrusted URL in system browser: " + url);
            openInSystemBrowser(context, url);
            return true;
        }
        return false;
    }

    /**
     * Opens a URL in the system default browser.
     */
    public static void openInSystemBrowser(Context context, String url) {
        // Any failure, including a null context or no app able to handle the URL, is logged and
        // swallowed. The caller gets no signal.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to open URL in browser: " + url, e);
        }
    }

    /**
     * Opens a URL in a Chrome Custom Tab.
     */
    public static void openInCustomTab(Context context, String url) {
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            Log.e(TAG, "Failed to open Custom Tab for: " + url, e);
            // Fallback to normal system browser if custom tabs provider fails
            openInSystemBrowser(context, url);
        }
    }

    /**
     * Extracts the lowercase host from a URL, or null if it can't be parsed.
     */
    private static String getHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // The host is lowercased here because callers pass the URL in its original case.
            return host != null ? host.toLowerCase(Locale.US) : null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse host from URL: " + url, e);
            return null;
        }
    }
}
