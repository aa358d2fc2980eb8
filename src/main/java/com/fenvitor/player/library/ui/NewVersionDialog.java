package com.fenvitor.player.library.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;

/** Tells that a newer version is on the store: "Update" opens playStoreUrl, "Later" starts the player. */
public class NewVersionDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Nothing else starts the player on this path, so the dialog cannot be cancelled.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.an_new_version_title)
                .setMessage(R.string.an_new_version_message)
                .setPositiveButton(R.string.an_new_version_update, (dialog, which) -> startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(ApplicationManager.getInstance().getApplication().getPlayStoreUrl()))))
                .setNegativeButton(R.string.an_new_version_later,
                        (dialog, which) -> ((SplashActivity) requireActivity()).startPlayer())
                .create();
    }
}
