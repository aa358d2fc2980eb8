package com.fenvitor.player.library.managers.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the User Messaging Platform consent information and its privacy options form.
 */
public class GoogleMobileAdsConsentManager {
    private static final String TAG = "ConsentManager";

    private static GoogleMobileAdsConsentManager instance;

    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new GoogleMobileAdsConsentManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * Whether the user must be offered a privacy options entry point.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Shows the privacy options form; the listener gets its dismissal (with an error, if any).
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        Log.d(TAG, "showPrivacyOptionsForm");
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
