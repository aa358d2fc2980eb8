// Stand-in (not the real library) for com.google.android.ump.FormError of Google's User Messaging
// Platform SDK, which no package registry serves. Only the members the app's consent manager needs.
package com.google.android.ump;

/** An error reported by a consent form: an error code and a message. */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
