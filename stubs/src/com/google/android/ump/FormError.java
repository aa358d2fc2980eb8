// Stand-in (not the real library) for com.google.android.ump.FormError of Google's User Messaging
// Platform SDK, which no package registry serves. The stand-in reports no errors, so it has no members.
package com.google.android.ump;

public class FormError {
}
