// Stand-in (not the real library) for com.google.android.ump.ConsentInformation of Google's User
// Messaging Platform SDK, which no package registry serves. Privacy options are NOT_REQUIRED
// unless a test sets another status.
package com.google.android.ump;

public class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    private static PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    ConsentInformation() {
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }

    /** For tests: the status every ConsentInformation reports. */
    public static void setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus newStatus) {
        status = newStatus;
    }
}
