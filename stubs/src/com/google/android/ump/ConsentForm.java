// Stand-in (not the real library) for com.google.android.ump.ConsentForm of Google's User
// Messaging Platform SDK, which no package registry serves. Only the listener the app uses.
package com.google.android.ump;

public interface ConsentForm {

    /** Called when a form is dismissed; the error is null on success. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
