package com.fenvitor.player.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.SplashActivity;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Shared test helper: starts the backend stand-in (stubs/BackendServer.java) once per JVM on a free
 * port and points the app's backend URL setting at it; runs the start path; waits on Robolectric's
 * main looper; finds a shown text or a loaded stream.
 */
public final class TestBackend {

    private TestBackend() {}

    public static synchronized String start() throws Exception {
        String url = System.getProperty("backend.url");
        if (url != null) {
            return url;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("java", "stubs/BackendServer.java", String.valueOf(port), "stubs/data")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
        }
        new Thread(() -> out.lines().forEach(line -> { })).start();
        url = "http://127.0.0.1:" + port + "/";
        System.setProperty("backend.url", url);
        return url;
    }

    /** Runs the main looper, letting background work land, until the condition holds or 10 s pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs SplashActivity with the intent until it starts SingleScreenActivity, then runs that. */
    public static SingleScreenActivity startMain(Intent intent) throws Exception {
        start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null)) {
            throw new AssertionError("SingleScreenActivity not started");
        }
        return Robolectric.buildActivity(SingleScreenActivity.class, next[0]).setup().get();
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The loaded config's stream of that station with that id. */
    public static Stream stream(String stationId, String id) {
        return ChannelsManager.getInstance().getChannels(stationId).stream().flatMap(c -> c.getStreams().stream())
                .filter(s -> s.getId().equals(id)).findFirst().get();
    }
}
