/*
 * A lazily created process-wide singleton over the consent information. It answers whether a
 * privacy options entry point is needed and opens that form on an Activity the caller supplies.
 */
package com.fenvitor.player.library.managers.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the User Messaging Platform consent information and its privacy options form.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;

    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the first caller's Activity is not held for
            // the life of the process.
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isPrivacyOptionsRequired() {
        // Any status other than REQUIRED, NOT_REQUIRED or UNKNOWN included, gives false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The listener is called when the form is dismissed, with a FormError when the form could
        // not be shown.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
