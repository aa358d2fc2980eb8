package com.fenvitor.player.library.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.Application;

/**
 * Tells that a newer version is on the store. "Update" opens the application's playStoreUrl;
 * "Later" starts the player (SplashActivity.startPlayer), which nothing else does on this path,
 * so the dialog cannot be cancelled.
 */
public class NewVersionDialog extends DialogFragment {

    private static final String TAG = "NewVersionDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.an_new_version_title)
                .setMessage(R.string.an_new_version_message)
                .setCancelable(false)
                .setPositiveButton(R.string.an_new_version_update, (d, which) -> {
                    openStore();
                    dismiss();
                })
                .setNegativeButton(R.string.an_new_version_later, (d, which) -> {
                    SplashActivity activity = (SplashActivity) requireActivity();
                    dismiss();
                    activity.startPlayer();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void openStore() {
        Application application = ApplicationManager.getInstance().getApplication();
        String url = application == null ? null : application.getPlayStoreUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
        }
        Log.d(TAG, "open store " + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + url, e);
        }
    }
}
