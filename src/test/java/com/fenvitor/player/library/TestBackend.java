package com.fenvitor.player.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Shared test helper: starts the backend stand-in (stubs/BackendServer.java) once per JVM on a free
 * port and points the app's backend URL setting at it; waits on Robolectric's main looper.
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
}
