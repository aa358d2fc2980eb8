/*
 * Builds the list of local media files per station and kind. scan reads a folder into a Channel,
 * newest file first, with each stream's url set to the file's absolute path. subject caches one
 * BehaviorSubject per kind and station, seeded with a first scan. Later emissions come only from
 * updateRecordingsObservable or from a finished download's rescan. recordingStatusObservable
 * carries PersonalRecordingStatus events, which PlayerManager turns into its isRecording flag.
 */
package com.fenvitor.player.library.managers.entry;

import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Personal recordings (WAV) and downloaded streams, kept as files in files/recordings/&lt;stationId&gt;/
 * and files/downloads/&lt;stationId&gt;/, each folder shown as a Channel on a BehaviorSubject per station.
 * A download is named by its stream id; its display name is kept in a "&lt;file&gt;.name" sidecar.
 */
public class RecordingsManager {
    private static final String TAG = "RecordingsManager";
    private static final String RECORDINGS = "recordings";
    private static final String DOWNLOADS = "downloads";

    private static RecordingsManager instance;

    /**
     * It has no replay: a subscriber sees only the statuses sent after it subscribes.
     */
    public final PublishSubject<PersonalRecordingStatus> recordingStatusObservable = PublishSubject.create();

    /**
     * Keyed by kind and station id, for example "downloads/42". An entry is created on first
     * request and kept for the process.
     */
    private final Map<String, BehaviorSubject<Channel>> subjects = new HashMap<>();

    public static synchronized RecordingsManager getInstance() {
        if (instance == null) {
            instance = new RecordingsManager();
        }
        return instance;
    }

    /** A new file path recordings/&lt;stationId&gt;/&lt;name&gt;_&lt;yyyyMMdd_HHmmss&gt;.wav; the folder is created. */
    public String getPathForPersonalRecording(Stream stream) {
        // The folder comes from the stream's channel through StationManager, so the stream must
        // have a channel.
        File dir = dir(RECORDINGS, stationIdOf(stream));
        dir.mkdirs();
        // Locale.US keeps ASCII digits on any device locale. Two recordings of the same name
        // within one second get the same path.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // A stream name of "Morning Show" gives a file name of "Morning_Show_" followed by the
        // stamp and ".wav".
        return new File(dir, safe(stream.getName()) + "_" + stamp + ".wav").getAbsolutePath();
    }

    public BehaviorSubject<Channel> getRecordingsObservable(String stationId) {
        return subject(RECORDINGS, stationId);
    }

    public void updateRecordingsObservable(String stationId) {
        // This rescans the disk on the caller's thread and pushes the new list, because nothing
        // watches the folder.
        getRecordingsObservable(stationId).onNext(scan(RECORDINGS, stationId));
    }

    public BehaviorSubject<Channel> getDownloadedObservable(String stationId) {
        return subject(DOWNLOADS, stationId);
    }

    public boolean hasDownloadedPodcasts(String stationId) {
        // getValue is not null here, because subject() seeds every new subject with a scan.
        return !getDownloadedObservable(stationId).getValue().getStreams().isEmpty();
    }

    public boolean isDownloaded(Stream stream) {
        // This uses the same name mapping as download(), so stream ids "a/b" and "a_b" both map to
        // the file "a_b".
        return new File(dir(DOWNLOADS, stationIdOf(stream)), safe(stream.getId())).isFile();
    }

    /**
     * GETs the stream on an io thread into a .part file, renamed into place once complete, then
     * rescans and emits the station's downloads on the UI thread.
     */
    public void download(final Stream stream) {
        final String stationId = stationIdOf(stream);
        final File file = new File(dir(DOWNLOADS, stationId), safe(stream.getId()));
        // fromCallable defers the work until subscribe, so it runs on the io thread chosen by
        // subscribeOn.
        Observable.fromCallable(() -> {
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            Request request = new Request.Builder().url(stream.getUrl()).build();
            // try-with-resources closes the response and the sink even when the copy fails. A
            // .part file left behind is then hidden by scan's filter.
            try (Response response = RetrofitUtils.getInstance().getOkHttpClient().newCall(request).execute();
                 BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer throws here, which skips the sidecar and the rename, so
                    // isDownloaded stays false.
                    throw new IOException("HTTP " + response.code() + " for " + stream.getUrl());
                }
                sink.writeAll(response.body().source());
            }
            // The sidecar is written before the rename, so by the time the file exists under its
            // final name, readName can find its display name.
            Okio.buffer(Okio.sink(new File(file.getPath() + ".name"))).writeUtf8(stream.getName()).close();
            // renameTo reports failure by returning false rather than by throwing, so the false is
            // turned into an error for the subscriber to log.
            if (!part.renameTo(file)) {
                throw new IOException("could not rename " + part);
            }
            return file;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> getDownloadedObservable(stationId).onNext(scan(DOWNLOADS, stationId)),
                        error -> Log.e(TAG, "download failed for stream " + stream.getId(), error));
    }

    private BehaviorSubject<Channel> subject(String kind, String stationId) {
        BehaviorSubject<Channel> subject = subjects.get(kind + "/" + stationId);
        if (subject == null) {
            // The seed lets new subscribers and getValue see the current folder contents at once.
            subject = BehaviorSubject.create(scan(kind, stationId));
            subjects.put(kind + "/" + stationId, subject);
        }
        return subject;
    }

    /** One stream per media file of the folder, newest first. */
    private Channel scan(String kind, String stationId) {
        Channel channel = new Channel();
        // For example, kind "recordings" and station "42" give the channel id "recordings_42".
        channel.setId(kind + "_" + stationId);
        channel.setName(StringsManager.getInstance().getString(RECORDINGS.equals(kind)
                ? R.string.an_programs_audio_recordings_tab_title : R.string.an_programs_downloads_tab_title));
        // listFiles returns null when the folder does not exist or cannot be read. The next line
        // turns that null into an empty list.
        File[] files = dir(kind, stationId).listFiles(file -> file.isFile()
                && !file.getName().endsWith(".part") && !file.getName().endsWith(".name"));
        files = files == null ? new File[0] : files;
        // The arguments are compared as b before a, so the order is newest first: files modified
        // at 200 and 100 come out as 200, 100.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<Stream> streams = new ArrayList<>();
        for (File file : files) {
            Stream stream = new Stream();
            // The file name doubles as the stream id, so a download of stream "s1" has the id
            // "s1".
            stream.setId(file.getName());
            stream.setName(readName(file));
            stream.setUrl(file.getAbsolutePath());
            // Download names pass through safe(), which turns a '.' into '_', so they never end in
            // ".wav" and get a duration of 0.
            stream.setDuration(file.getName().endsWith(".wav") ? wavSeconds(file) : 0L);
            stream.setChannel(channel);
            streams.add(stream);
        }
        channel.setStreams(streams);
        return channel;
    }

    /** The download's sidecar name, else (a recording) the file name without ".wav". */
    private static String readName(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(file.getPath() + ".name")))) {
            return source.readUtf8();
        } catch (IOException e) {
            // When the sidecar is missing, opening it throws FileNotFoundException, and
            // "Show_stamp.wav" falls back to the name "Show_stamp".
            return file.getName().replaceFirst("\\.wav$", "");
        }
    }

    /** (file length - 44-byte header) / the header's byte rate (PcmWavRecorder's canonical header). */
    private static long wavSeconds(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Offset 28 of the canonical WAV header holds the little-endian byte rate. readInt
            // reads big-endian, hence the reverseBytes.
            raf.seek(28);
            long byteRate = Integer.reverseBytes(raf.readInt());
            // A file of 44 + 160000 bytes with a byte rate of 16000 gives 10 seconds. Integer
            // division drops any partial second, and a rate of 0 or less returns 0 rather than
            // dividing.
            return byteRate > 0 ? (raf.length() - 44) / byteRate : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static String stationIdOf(Stream stream) {
        return StationManager.getInstance().getStationForChannel(stream.getChannel().getId()).getId();
    }

    private static File dir(String kind, String stationId) {
        return new File(new File(ApplicationManager.getInstance().getContext().getFilesDir(), kind), safe(stationId));
    }

    /** Letters, digits, '-' and '_' only, so the text can be a file name. */
    private static String safe(String text) {
        // "Morning Show!" becomes "Morning_Show_". A null argument becomes the text "null".
        return String.valueOf(text).replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** A recording status event: START, PROGRESS (with the seconds recorded) or STOP. */
    public static class PersonalRecordingStatus {
        public enum State { START, PROGRESS, STOP }

        private final State state;
        private final int seconds;

        private PersonalRecordingStatus(State state, int seconds) {
            this.state = state;
            this.seconds = seconds;
        }

        public static PersonalRecordingStatus newStart() {
            return new PersonalRecordingStatus(State.START, 0);
        }

        public static PersonalRecordingStatus newStop() {
            return new PersonalRecordingStatus(State.STOP, 0);
        }

        public static PersonalRecordingStatus newProgress(int seconds) {
            return new PersonalRecordingStatus(State.PROGRESS, seconds);
        }

        public State getState() {
            return state;
        }

        public int getSeconds() {
            return seconds;
        }
    }
}
