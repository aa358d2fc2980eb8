// Stand-in (not the real library) for com.google.android.ump.UserMessagingPlatform of Google's
// User Messaging Platform SDK, which no package registry serves. Only the members the app's consent
// manager needs. It shows no form: showing the privacy options form logs, counts and reports a
// dismissal without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Entry point of the consent SDK stand-in. */
public final class UserMessagingPlatform {

    private static final String TAG = "UserMessagingPlatform";
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();
    private static int privacyOptionsFormShowCount;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * Shows nothing; the listener is called right away with a null error, as after the user closed
     * the form.
     */
    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "showPrivacyOptionsForm (stand-in: no form is shown)");
        privacyOptionsFormShowCount++;
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }

    /** For tests: how many times showPrivacyOptionsForm was called. */
    public static int getPrivacyOptionsFormShowCount() {
        return privacyOptionsFormShowCount;
    }
}
