package com.fenvitor.player.library.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.managers.Initializer;

/**
 * Base of the app's activities: onCreate(Bundle) runs the onCreate() hook, then the Initializer, which
 * calls initialize() once the application config is loaded, else initializationFailed().
 */
public class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    /** Set by the subclass while it is in full screen. */
    protected boolean fullScreen;

    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = () -> LeanBackStatusBus.getInstance().post(true);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
        Initializer.start(this, this::initialize, this::initializationFailed);
    }

    public void onCreate() {
    }

    protected void initialize() {
        Log.d(TAG, "initialize");
    }

    protected void initializationFailed() {
        Log.w(TAG, "initializationFailed");
    }

    /** In full screen: shows the video controls now (LeanBackStatusBus false) and hides them after 3 s. */
    public void resetHideTimer() {
        hideHandler.removeCallbacks(hideRunnable);
        if (fullScreen) {
            LeanBackStatusBus.getInstance().post(false);
            hideHandler.postDelayed(hideRunnable, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        hideHandler.removeCallbacks(hideRunnable);
        super.onDestroy();
    }
}
