package com.fenvitor.player.library.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named intervals: start(key) marks the beginning, end(key) logs the elapsed time.
 */
public class Profiler {

    private static final String TAG = "Profiler";

    private static Profiler instance;

    private final Map<String, Long> starts = new HashMap<>();

    private Profiler() {
    }

    public static synchronized Profiler getInstance() {
        if (instance == null) {
            instance = new Profiler();
        }
        return instance;
    }

    /** Marks the start of the interval named key (a later start replaces the earlier one). */
    public synchronized void start(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
        Log.d(TAG, "start " + key);
    }

    /**
     * Logs the time since start(key) and forgets the key.
     *
     * @return the elapsed milliseconds, or -1 if start(key) was never called
     */
    public synchronized long end(String key) {
        Long start = starts.remove(key);
        if (start == null) {
            Log.d(TAG, "end " + key + ": not started");
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "end " + key + ": " + elapsed + " ms");
        return elapsed;
    }
}
