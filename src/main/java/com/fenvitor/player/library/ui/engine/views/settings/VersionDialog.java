/*
 * Builds an alert dialog titled with the application name. Its message is the version label
 * followed by the build's version name and, in parentheses, its version code. The OK button has no
 * listener, so it only dismisses the dialog.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;
import com.fenvitor.player.radioespn980.BuildConfig;

/**
 * The application's name, version name and version code (a long press on the settings' version item).
 */
public class VersionDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.cfg_application_name)
                .setMessage(getString(R.string.an_version) + " " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
