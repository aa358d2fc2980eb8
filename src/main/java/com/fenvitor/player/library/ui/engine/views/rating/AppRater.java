/*
 * Decides when to ask the user to rate the app and shows that prompt. init must run first on each
 * launch: it reads the threshold settings from integer resources and the saved counters from the
 * default SharedPreferences into static fields, counts the launch and records the install time
 * once. showRateDialogIfNeeded then checks only those in-memory fields and, when they pass, shows
 * one AlertDialog at a time. The dialog's button and cancel handlers write back to the same
 * preferences, so Ask Later delays the next prompt and a rate click stops it for good.
 */
package com.fenvitor.player.library.ui.engine.views.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AppRater {

    /**
     * Preference keys in the default SharedPreferences; init reads all five and the dialog
     * handlers update them.
     */
    private static final String KEY_INSTALL_DATE = "apprater_install_date";
    private static final String KEY_LAUNCH_TIMES = "apprater_launch_times";
    private static final String KEY_ASK_LATER_DATE = "apprater_ask_later";
    private static final String KEY_DONT_SHOW_ANYMORE = "apprater_dont_show_anymore";
    private static final String KEY_ASK_LATER_TIMES = "apprater_ask_times";
    private static int criteriaLaunchTimes = 3; // Minimum launch times to prompt
    private static int criteriaInstallDays = 3; // Minimum days before prompt
    private static int criteriaAskLaterDays = 3; // Minimum days before asking again
    private static int criteriaAskLaterCounts = 2; // Maximum prompt Ask Later counts

    // Data from sharedPrefs
    private static int launchTimes = 0; // Number of times app has been launched
    private static long askLaterClickedMillis = 0; // Date when Ask Later was clicked last
    private static int askLaterAskedTimes = 0; // Total count of Ask Later clicked
    /**
     * Set once the user has rated or has asked later too often; while true no prompt is shown.
     */
    private static boolean dontShowAnymore = false;
    /**
     * First install time in epoch milliseconds; zero in preferences means it has not been recorded
     * yet.
     */
    private static long installedMillis = 0;

    /**
     * Held weakly so this static field does not keep the dialog, and through it the activity,
     * alive; a live referent means a prompt is already on screen.
     */
    private static WeakReference<AlertDialog> sDialogRef;

    /**
     * Returns true also when a prompt was already showing, because showRateDialog then returns
     * without creating a new one.
     */
    public static boolean showRateDialogIfNeeded(Activity context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
            return true;
        }
        return false;
    }

    public static void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        criteriaLaunchTimes = context.getResources().getInteger(R.integer.cfg_apprater_launch_times);
        criteriaInstallDays = context.getResources().getInteger(R.integer.cfg_apprater_install_days);
        criteriaAskLaterDays = context.getResources().getInteger(R.integer.cfg_apprater_ask_later_days);
        criteriaAskLaterCounts = context.getResources().getInteger(R.integer.cfg_apprater_ask_later_counts);

        installedMillis = prefs.getLong(KEY_INSTALL_DATE, 0);
        launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);

        // Counts the current launch before saving, so the very first launch stores 1.
        launchTimes++;

        askLaterClickedMillis = prefs.getLong(KEY_ASK_LATER_DATE, 0);
        dontShowAnymore = prefs.getBoolean(KEY_DONT_SHOW_ANYMORE, false);
        askLaterAskedTimes = prefs.getInt(KEY_ASK_LATER_TIMES, 0);

        // The install time is captured only once; later launches keep the stored value.
        if (installedMillis == 0) {
            installedMillis = getInstallDate(context);
            editor.putLong(KEY_INSTALL_DATE, installedMillis);
        }

        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        editor.apply();
    }

    /**
     * Requires a rate URL, no opt-out, enough launches and more than criteriaInstallDays since
     * install. For example, with every criterion at 3, an app installed four days ago and launched
     * three times gives true. If Ask Later was clicked two days ago, the result stays false until
     * more than three days have passed.
     */
    private static boolean shouldShowRateDialog() {

        if (!isAppRateUrlAvailable()) {
            return false;
        }
        if (!dontShowAnymore
                && launchTimes >= criteriaLaunchTimes
                && System.currentTimeMillis() - installedMillis > TimeUnit.DAYS.toMillis(criteriaInstallDays)) {

            if (askLaterClickedMillis != 0)
                return (System.currentTimeMillis() - askLaterClickedMillis > TimeUnit.DAYS.toMillis(criteriaAskLaterDays));
            else
                return true;
        }
        return false;
    }

    private static boolean isAppRateUrlAvailable() {
        return ApplicationManager.getInstance().getAppRateUrl() != null &&
                !ApplicationManager.getInstance().getAppRateUrl().isEmpty();
    }

    private static void showRateDialog(final Activity context) {

        // Prevents a second prompt from stacking on one that is still showing; cleanDialog resets
        // this after the dialog closes.
        if (sDialogRef != null && sDialogRef.get() != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = context.getLayoutInflater().inflate(R.layout.apprater_dialog, null);


        ((TextView) view.findViewById(R.id.title_textView)).setText(StringsManager.getInstance().getString(R.string.an_store_feedback_title));
        ((TextView) view.findViewById(R.id.description_textView)).setText(StringsManager.getInstance().getString(R.string.an_store_feedback_desc));

        builder.setView(view);

        builder.setCancelable(true);
        // Each close path calls cleanDialog. The dismiss listener also fires after a button press,
        // so cleanDialog must tolerate being called twice.
        builder.setPositiveButton(StringsManager.getInstance().getString(R.string.an_store_feedback_go), (dialogInterface, id) -> {
            onRateUsClicked(context);
            cleanDialog();
        });
        builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_store_feedback_exit), (dialogInterface, id) -> {
            onShowLaterClicked(context);
            cleanDialog();
        });
        // Cancelling the dialog, for example with back, counts as Ask Later, the same as the
        // negative button.
        builder.setOnCancelListener(dialog -> {
            onShowLaterClicked(context);
            cleanDialog();
        });
        builder.setOnDismissListener(dialogInterface -> {
            cleanDialog();
        });
        AlertDialog dialog = builder.show();
        sDialogRef = new WeakReference<>(dialog);
    }

    private static void cleanDialog() {
        if (sDialogRef != null) {
            sDialogRef.clear();
        }
        sDialogRef = null;
    }

    /**
     * Uses the package's first install time. If the lookup fails for any reason it falls back to
     * now, which starts the install-days wait from this launch.
     */
    private static long getInstallDate(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Throwable ignored) {
        }
        return System.currentTimeMillis();
    }

    /**
     * Resets the launch count, so criteriaLaunchTimes new launches are needed again, and stamps
     * the time for the ask-later delay. With criteriaAskLaterCounts 2, the third Ask Later makes
     * the count 3, which exceeds 2 and turns the prompt off permanently.
     */
    private static void onShowLaterClicked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        launchTimes = 0;
        askLaterAskedTimes++;
        editor.putInt(KEY_ASK_LATER_TIMES, askLaterAskedTimes);
        editor.putLong(KEY_ASK_LATER_DATE, System.currentTimeMillis());
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        editor.apply();
        if (askLaterAskedTimes > criteriaAskLaterCounts)
            setDontShowAnymore(context, true);
    }

    /**
     * Rating counts as final: the flag is saved before the rate URL is opened.
     */
    private static void onRateUsClicked(Context context) {
        setDontShowAnymore(context, true);
        goToLink(context, ApplicationManager.getInstance().getAppRateUrl());
    }

    private static void setDontShowAnymore(Context context, boolean dontShowAnymore) {
        AppRater.dontShowAnymore = dontShowAnymore;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DONT_SHOW_ANYMORE, AppRater.dontShowAnymore);
        editor.apply();
    }

    private static void goToLink(Context context, String appLink) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        context.startActivity(intent);
    }
}
