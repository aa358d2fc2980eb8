// Stand-in (not the real library) for com.google.android.ump.UserMessagingPlatform of Google's
// User Messaging Platform SDK, which no package registry serves. It shows no form: showing the
// privacy options form logs and reports a dismissal without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UserMessagingPlatform", "showPrivacyOptionsForm (stand-in: no form is shown)");
        listener.onConsentFormDismissed(null);
    }
}
