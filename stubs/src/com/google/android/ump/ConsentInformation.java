// Stand-in (not the real library) for com.google.android.ump.ConsentInformation of Google's User
// Messaging Platform SDK, which no package registry serves. Only the members the app's consent
// manager needs, plus a setter that only tests call.
package com.google.android.ump;

import android.util.Log;

/**
 * The user's consent state. This stand-in says privacy options are NOT_REQUIRED unless a test set
 * another status with {@link #setPrivacyOptionsRequirementStatusForTest}.
 */
public class ConsentInformation {

    private static final String TAG = "ConsentInformation";

    /** Whether the app must offer a privacy options entry point. */
    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    private static volatile PrivacyOptionsRequirementStatus status =
            PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    ConsentInformation() {
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }

    /** For tests only: sets the status every ConsentInformation reports (null resets it). */
    public static void setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus newStatus) {
        Log.d(TAG, "privacy options requirement status set to " + newStatus);
        status = newStatus == null ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : newStatus;
    }
}
