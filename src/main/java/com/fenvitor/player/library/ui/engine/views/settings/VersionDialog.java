package com.fenvitor.player.library.ui.engine.views.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;

/**
 * Shows the application's name, version name and version code (opened by a long press on the
 * version item of the settings).
 */
public class VersionDialog extends DialogFragment {
    private static final String TAG = "VersionDialog";
    private static final String UNKNOWN = "unknown";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return new AlertDialog.Builder(context)
                .setTitle(R.string.an_version)
                .setMessage(getVersionText(context))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * For example "Radio ESPN 980\nVersion 4.8.1 (2024081901)"; "unknown" parts when the package
     * lookup fails.
     */
    public static String getVersionText(Context context) {
        String versionName = UNKNOWN;
        String versionCode = UNKNOWN;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
            versionCode = String.valueOf(PackageInfoCompat.getLongVersionCode(info));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "could not retrieve version", e);
        }
        return context.getString(R.string.an_version_dialog_message,
                context.getString(R.string.cfg_application_name), versionName, versionCode);
    }
}
