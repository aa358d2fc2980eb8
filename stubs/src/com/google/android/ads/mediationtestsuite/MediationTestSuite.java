// Stand-in (not the real library) for com.google.android.ads.mediationtestsuite.MediationTestSuite
// of Google's mediation test suite, which no package registry serves. It shows nothing: launch logs
// and counts the launch so tests can read it.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

/** Launches the (absent) mediation test suite. */
public final class MediationTestSuite {

    private static final String TAG = "MediationTestSuite";
    private static int launchCount;

    private MediationTestSuite() {
    }

    public static void launch(Context context) {
        launchCount++;
        Log.i(TAG, "launch (stand-in: nothing is shown), count=" + launchCount);
    }

    /** For tests: how many times launch was called. */
    public static int getLaunchCount() {
        return launchCount;
    }
}
