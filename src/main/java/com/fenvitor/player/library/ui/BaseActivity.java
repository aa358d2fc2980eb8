package com.fenvitor.player.library.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.managers.Initializer;

import rx.Subscription;

/**
 * Base of the app's activities. onCreate(Bundle) runs the subclass hook onCreate(), then starts
 * the Initializer, which calls initialize() once the application config is loaded, or
 * initializationFailed() when it cannot be loaded (both on the UI thread).
 *
 * <p>Also keeps the lean-back timer of the video controls: in full screen, 3 s without a touch
 * posts LeanBackStatusBus true (hide controls); a touch posts false (show them).
 */
public class BaseActivity extends AppCompatActivity {

    /** Time without a touch after which the controls hide in full screen. */
    public static final long HIDE_DELAY_MS = 3000;

    protected final String TAG = getClass().getSimpleName();

    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (fullScreen) {
                LeanBackStatusBus.getInstance().post(true);
            }
        }
    };

    private boolean fullScreen = false;
    private Subscription fullScreenStatusSubscription;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreenStatusSubscription = FullScreenStatusBus.getInstance().observe()
                .subscribe(this::onFullScreenStatus, Throwable::printStackTrace);
        onCreate();
        Initializer.start(this, this::initialize, this::initializationFailed);
    }

    /** Subclass hook, run by onCreate(Bundle) before the Initializer starts. */
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    /** Called on the UI thread once the application config is loaded. */
    protected void initialize() {
        Log.d(TAG, "initialize");
    }

    /** Called on the UI thread when the application config could not be loaded. */
    protected void initializationFailed() {
        Log.w(TAG, "initializationFailed");
    }

    /** Whether the last posted full-screen status was true. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Restarts the lean-back timer. In full screen the controls are shown now (LeanBackStatusBus
     * false) and hidden (true) after HIDE_DELAY_MS without another call; outside full screen only
     * the pending timer is cancelled, as the controls stay hidden there.
     */
    public void resetHideTimer() {
        hideHandler.removeCallbacks(hideRunnable);
        if (fullScreen) {
            LeanBackStatusBus.getInstance().post(false);
            hideHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
    }

    private void onFullScreenStatus(Boolean status) {
        fullScreen = status != null && status;
        // Entering full screen starts the timer; leaving it cancels a pending hide.
        resetHideTimer();
    }

    @Override
    protected void onDestroy() {
        hideHandler.removeCallbacks(hideRunnable);
        if (fullScreenStatusSubscription != null) {
            fullScreenStatusSubscription.unsubscribe();
            fullScreenStatusSubscription = null;
        }
        super.onDestroy();
    }
}
