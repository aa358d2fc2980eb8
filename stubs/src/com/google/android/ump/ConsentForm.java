// Stand-in (not the real library) for com.google.android.ump.ConsentForm of Google's User
// Messaging Platform SDK, which no package registry serves. Only the listener the app uses.
package com.google.android.ump;

import androidx.annotation.Nullable;

/** A consent form; here only its dismissal listener exists. */
public interface ConsentForm {

    /** Called when a consent or privacy options form is dismissed; the error is null on success. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
