/*
 * Times named intervals on the elapsed-realtime clock, which wall-clock changes don't move; the
 * one shared instance keeps each start time by key until end removes it and logs the gap in
 * milliseconds.
 */
package com.fenvitor.player.library.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Measures named intervals: start(key) marks the beginning, end(key) logs the elapsed time. */
public class Profiler {

    private static final Profiler instance = new Profiler();

    private final Map<String, Long> starts = new HashMap<>();

    public static Profiler getInstance() {
        return instance;
    }

    public void start(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
    }

    public void end(String key) {
        // Removing the key means a second end, or an end with no start, finds null and logs
        // nothing; a repeated start overwrites the earlier time.
        Long start = starts.remove(key);
        if (start != null) {
            Log.d("Profiler", key + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
