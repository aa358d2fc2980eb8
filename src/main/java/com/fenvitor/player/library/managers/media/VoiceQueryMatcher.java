package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import info.debatty.java.stringsimilarity.Damerau;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class VoiceQueryMatcher {

    private VoiceQueryMatcher() {}

    /**
     * Find the stream that best matches the voice query.
     * Scoring (in order):
     *  1) exact (normalized) stream name match
     *  2) startsWith on stream name
     *  3) contains on stream name
     *  4) contains on parent channel name
     *  5) keyword/token overlap (share of query tokens found in the stream name)
     *  6) normalized Damerau-Levenshtein similarity threshold
     *
     * Returns null if the query is empty or there are no streams.
     */
    public static Stream matchBestStream(List<Channel> channels, String rawQuery) {
        if (rawQuery == null) return null;
        final String query = normalizeString(rawQuery);
        // Normalizing can empty a non-empty raw query, for example one made only of punctuation,
        // so the emptiness check must come after it.
        if (query.isEmpty() || channels == null || channels.isEmpty()) return null;

        // "live" query support: prefer first audio stream with "live" OR any audio stream
        if ("live".equals(query)) {
            // If no channel has an audio stream, the "live" query falls through to normal scoring.
            Stream live = pickLiveStream(channels);
            if (live != null) return live;
        }

        Stream best = null;
        // Starting below zero means even a stream scoring 0.0 is taken, so a stream is returned
        // whenever any channel has one.
        double bestScore = -1.0;

        for (Channel ch : channels) {
            final String channelName = normalizeString(nullToEmpty(ch.getName()));
            final List<Stream> streams = ch.getStreams();
            if (streams == null || streams.isEmpty()) continue;

            for (Stream s : streams) {
                final String streamName = normalizeString(nullToEmpty(s.getName()));

                double base;
                if (streamName.equals(query)) {
                    base = 1.0;                          // exact
                } else if (streamName.startsWith(query)) {
                    base = 0.95;                         // startsWith
                } else if (streamName.contains(query)) {
                    base = 0.90;                         // contains
                } else if (channelName.contains(query)) {
                    base = 0.80;                         // channel contains
                } else {
                    // token overlap / fuzzy fallback
                    double overlap = tokenOverlap(streamName, query); // [0..1]
                    if (overlap >= 0.5) {
                        // Because overlap is at least 0.5 here, the score is 0.80..0.90. For
                        // example, 2 of 3 query tokens found gives 0.70 + 0.2 * 0.667 = 0.833.
                        base = 0.70 + (0.2 * overlap);              // 0.70..0.90 by overlap
                    } else {
                        double sim = normalizedLevenshtein(streamName, query); // [0..1]
                        // Fuzzy scores never exceed 0.60, so they always rank below every tier
                        // above. For example, sim 0.75 scores 0.45.
                        base = (sim >= 0.60) ? 0.60 * sim : 0.0;    // <0.60 sim -> score 0
                    }
                }

                // Strict comparison means the first stream in channel order wins a tie.
                if (base > bestScore) {
                    bestScore = base;
                    best = s;
                }
            }
        }

        return best;
    }

    /**
     * Pick the "live" stream for a "live" query.
     */
    public static Stream pickLiveStream(List<Channel> channels) {
        if (channels == null) return null;

        // 1) any audio stream whose name contains "live"
        for (Channel ch : channels) {
            List<Stream> ss = ch.getStreams();
            if (ss == null) continue;
            for (Stream s : ss) {
                String n = normalizeString(nullToEmpty(s.getName()));
                if (n.contains("live") && isAudio(s)) return s;
            }
        }
        // 2) otherwise first audio stream
        for (Channel ch : channels) {
            List<Stream> ss = ch.getStreams();
            if (ss == null) continue;
            for (Stream s : ss) {
                if (isAudio(s)) return s;
            }
        }
        return null;
    }

    // ---------- helpers ----------

    private static String nullToEmpty(String s) { return (s == null) ? "" : s; }

    /** Lowercase, strip accents, collapse whitespace. */
    public static String normalizeString(String s) {
        // lowercase with stable locale
        s = nullToEmpty(s).toLowerCase(Locale.US);
        // remove accents/diacritics
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // keep letters/numbers; turn others to space
        s = s.replaceAll("[^\\p{L}\\p{N}\\s]", " ");
        // collapse spaces
        s = s.replaceAll("\\s+", " ").trim();
        // The result holds only letters and digits of any script and single inner spaces. For
        // example, "Café-Radio  FM!" becomes "cafe radio fm".
        return s;
    }

    /** Share of the tokens of b that also appear in a. */
    private static double tokenOverlap(String a, String b) {
        Set<String> A = new HashSet<>(Arrays.asList(a.split(" ")));
        Set<String> B = new HashSet<>(Arrays.asList(b.split(" ")));
        // Splitting an empty string yields one empty token, so it is dropped before counting.
        A.remove(""); B.remove("");
        if (A.isEmpty() || B.isEmpty()) return 0.0;
        // A becomes the intersection. For example, stream "rock fm" with query "rock radio" gives
        // 1 / 2 = 0.5.
        A.retainAll(B);
        int inter = A.size();
        int denom = Math.max(B.size(), 1);
        return inter / (double) denom;
    }

    /**
     * Normalized similarity from Damerau-Levenshtein:
     * sim = 1 - (cost / maxLen)
     */
    private static double normalizedLevenshtein(String a, String b) {
        // Returns edit DISTANCE; convert to similarity in [0..1]
        double dl = new Damerau().distance(a, b);
        int maxLen = Math.max(a.length(), b.length());
        // Two empty strings count as identical.
        if (maxLen == 0) return 1.0;
        // Clamping keeps the result in [0, 1]. For example, "jazz" against "jaz" has distance 1
        // and max length 4, giving 0.75.
        return 1.0 - Math.min(dl, maxLen) / (double) maxLen;
    }

    private static boolean isAudio(Stream s) {
        // A stream with no type is never treated as audio.
        if (s == null || s.getType() == null) return false;
        Stream.TypeEnum t = s.getType();
        return t == Stream.TypeEnum.AAC || t == Stream.TypeEnum.MP3
                || t == Stream.TypeEnum.OPUS || t == Stream.TypeEnum.VORBIS;
    }
}
