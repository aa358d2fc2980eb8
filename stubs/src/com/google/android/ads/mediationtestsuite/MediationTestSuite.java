// Stand-in (not the real library) for com.google.android.ads.mediationtestsuite.MediationTestSuite
// of Google's mediation test suite, which no package registry serves. It shows nothing: launch logs
// and counts the launch.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public final class MediationTestSuite {

    private static int launchCount;

    private MediationTestSuite() {
    }

    public static void launch(Context context) {
        launchCount++;
        Log.i("MediationTestSuite", "launch (stand-in: nothing is shown)");
    }

    public static int getLaunchCount() {
        return launchCount;
    }
}
