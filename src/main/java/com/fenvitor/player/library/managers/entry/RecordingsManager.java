package com.fenvitor.player.library.managers.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Personal recordings and downloaded streams, kept as files per station:
 * files/recordings/&lt;stationId&gt;/ and files/downloads/&lt;stationId&gt;/. Each folder is shown
 * as a Channel on a BehaviorSubject per station, whose value is never null; subjects emit on the
 * UI thread.
 */
public class RecordingsManager {
    private static final String TAG = "RecordingsManager";

    public static final String RECORDINGS_CHANNEL_PREFIX = "personal_recording_";
    public static final String DOWNLOADS_CHANNEL_PREFIX = "downloaded_";

    private static final String RECORDINGS_DIR = "recordings";
    private static final String DOWNLOADS_DIR = "downloads";
    /** A download in progress; renamed to the final name once complete. */
    private static final String PART_SUFFIX = ".part";
    /** Sidecar holding the original stream name of a download (UTF-8 text). */
    private static final String NAME_SUFFIX = ".name";
    private static final String UNKNOWN_STATION = "unknown";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static RecordingsManager instance;

    /**
     * Recording start, progress (seconds) and stop, as reported by the player.
     */
    public final PublishSubject<PersonalRecordingStatus> recordingStatusObservable = PublishSubject.create();

    private final Map<String, BehaviorSubject<Channel>> recordings = new HashMap<>();
    private final Map<String, BehaviorSubject<Channel>> downloads = new HashMap<>();
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecordingsManager() {
    }

    public static synchronized RecordingsManager getInstance() {
        if (instance == null) {
            instance = new RecordingsManager();
        }
        return instance;
    }

    /**
     * The station id a recordings or downloads channel id stands for, or null for other ids.
     */
    public static String getStationIdOfLocalChannel(String channelId) {
        if (channelId == null) {
            return null;
        }
        if (channelId.startsWith(RECORDINGS_CHANNEL_PREFIX)) {
            return channelId.substring(RECORDINGS_CHANNEL_PREFIX.length());
        }
        if (channelId.startsWith(DOWNLOADS_CHANNEL_PREFIX)) {
            return channelId.substring(DOWNLOADS_CHANNEL_PREFIX.length());
        }
        return null;
    }

    /* RECORDINGS */

    /**
     * A new file path for recording the stream: recordings/&lt;stationId&gt;/&lt;name&gt;_&lt;yyyyMMdd_HHmmss&gt;.wav.
     * The folder is created.
     */
    public String getPathForPersonalRecording(Stream stream) {
        File dir = getStationDir(RECORDINGS_DIR, stationIdForStream(stream));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "could not create " + dir);
        }
        String name = safeName(stream.getName() != null ? stream.getName() : stream.getId(), "recording");
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + "_" + stamp + ".wav");
        // Two recordings started within the same second get a counter.
        for (int i = 2; file.exists(); i++) {
            file = new File(dir, name + "_" + stamp + "_" + i + ".wav");
        }
        Log.d(TAG, "recording path " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * The station's recordings channel; scanned from disk on the first ask.
     */
    public BehaviorSubject<Channel> getRecordingsObservable(String stationId) {
        synchronized (recordings) {
            String key = String.valueOf(stationId);
            BehaviorSubject<Channel> subject = recordings.get(key);
            if (subject == null) {
                subject = BehaviorSubject.create(scanRecordings(stationId));
                recordings.put(key, subject);
            }
            return subject;
        }
    }

    /**
     * Rescans the station's recordings and emits the channel.
     */
    public void updateRecordingsObservable(String stationId) {
        Log.d(TAG, "updateRecordingsObservable " + stationId);
        emit(getRecordingsObservable(stationId), scanRecordings(stationId));
    }

    /* DOWNLOADS */

    /**
     * The station's downloads channel; scanned from disk on the first ask.
     */
    public BehaviorSubject<Channel> getDownloadedObservable(String stationId) {
        synchronized (downloads) {
            String key = String.valueOf(stationId);
            BehaviorSubject<Channel> subject = downloads.get(key);
            if (subject == null) {
                subject = BehaviorSubject.create(scanDownloads(stationId));
                downloads.put(key, subject);
            }
            return subject;
        }
    }

    /**
     * Rescans the station's downloads and emits the channel.
     */
    public void updateDownloadedObservable(String stationId) {
        Log.d(TAG, "updateDownloadedObservable " + stationId);
        emit(getDownloadedObservable(stationId), scanDownloads(stationId));
    }

    public boolean hasDownloadedPodcasts(String stationId) {
        Channel channel = getDownloadedObservable(stationId).getValue();
        return channel != null && channel.getStreams() != null && !channel.getStreams().isEmpty();
    }

    /**
     * Whether the stream is a downloaded file or has been downloaded for its station.
     */
    public boolean isDownloaded(Stream stream) {
        if (stream == null) {
            return false;
        }
        String url = stream.getUrl();
        if (url != null && url.startsWith(getBaseDir(DOWNLOADS_DIR).getAbsolutePath()) && new File(url).isFile()) {
            return true;
        }
        return findDownloadedFile(stream) != null;
    }

    /**
     * Downloads an on-demand stream on an io thread to downloads/&lt;stationId&gt;/&lt;stream id&gt;.&lt;ext&gt;,
     * then rescans and emits the station's downloads channel on the UI thread. Streams that need
     * auth get a token first. Live, HLS and video-site streams, streams already downloaded and
     * streams being downloaded are skipped.
     *
     * @return the download's subscription (unsubscribe to cancel)
     */
    public Subscription download(final Stream stream) {
        if (stream == null || stream.getUrl() == null) {
            Log.w(TAG, "nothing to download");
            return Subscriptions.empty();
        }
        if (Boolean.TRUE.equals(stream.getLive())
                || stream.getType() == Stream.TypeEnum.HLS
                || stream.getType() == Stream.TypeEnum.YOUTUBE
                || stream.getType() == Stream.TypeEnum.DAILYMOTION) {
            Log.w(TAG, "stream cannot be downloaded: " + stream.getId());
            return Subscriptions.empty();
        }
        final String stationId = stationIdForStream(stream);
        final File dir = getStationDir(DOWNLOADS_DIR, stationId);
        final String fileName = safeName(stream.getId(), "stream") + "." + extensionFor(stream);
        final String key = new File(dir, fileName).getAbsolutePath();
        if (isDownloaded(stream)) {
            Log.d(TAG, "already downloaded: " + stream.getId());
            return Subscriptions.empty();
        }
        if (!downloading.add(key)) {
            Log.d(TAG, "already downloading: " + stream.getId());
            return Subscriptions.empty();
        }
        final String displayName = stream.getName() != null ? stream.getName() : stream.getId();
        Log.d(TAG, "download " + stream.getId() + " to " + key);
        return downloadUrl(stream)
                .flatMap(url -> Observable.fromCallable(() -> fetch(url, dir, fileName, displayName)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> downloading.remove(key))
                .subscribe(file -> {
                    downloading.remove(key);
                    Log.d(TAG, "downloaded " + file.getAbsolutePath());
                    updateDownloadedObservable(stationId);
                }, error -> {
                    downloading.remove(key);
                    Log.e(TAG, "download failed for stream " + stream.getId(), error);
                });
    }

    private Observable<String> downloadUrl(final Stream stream) {
        final String url = stream.getUrl();
        if (Boolean.TRUE.equals(stream.getNeedsAuth())) {
            return ProfileManager.getInstance().getStreamTokenObservable(stream.getId())
                    .map(token -> {
                        HttpUrl httpUrl = HttpUrl.parse(url);
                        if (httpUrl == null || token == null || token.getName() == null) {
                            return url;
                        }
                        return httpUrl.newBuilder()
                                .addQueryParameter(token.getName(), token.getValue())
                                .build().toString();
                    });
        }
        return Observable.just(url);
    }

    /**
     * GETs the url into a .part file, writes the name sidecar and renames the .part into place.
     */
    private File fetch(String url, File dir, String fileName, String displayName) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("could not create " + dir);
        }
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + PART_SUFFIX);
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = RetrofitUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | RuntimeException e) {
            part.delete();
            throw e;
        }
        File nameFile = new File(dir, fileName + NAME_SUFFIX);
        try (OutputStream out = new FileOutputStream(nameFile)) {
            out.write(displayName.getBytes(UTF8));
        }
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            part.delete();
            nameFile.delete();
            throw new IOException("could not rename " + part + " to " + target);
        }
        return target;
    }

    private File findDownloadedFile(Stream stream) {
        File dir = getStationDir(DOWNLOADS_DIR, stationIdForStream(stream));
        String prefix = safeName(stream.getId(), "stream") + ".";
        for (File file : listMediaFiles(dir)) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0) {
                return file;
            }
        }
        return null;
    }

    /* SCANNING */

    private Channel scanRecordings(String stationId) {
        return scan(getStationDir(RECORDINGS_DIR, stationId), stationId, RECORDINGS_CHANNEL_PREFIX + stationId,
                StringsManager.getInstance().getString(R.string.an_programs_audio_recordings_tab_title));
    }

    private Channel scanDownloads(String stationId) {
        return scan(getStationDir(DOWNLOADS_DIR, stationId), stationId, DOWNLOADS_CHANNEL_PREFIX + stationId,
                StringsManager.getInstance().getString(R.string.an_programs_downloads_tab_title));
    }

    /**
     * A channel with one stream per media file of the folder, newest first. Never null.
     */
    private Channel scan(File dir, String stationId, String channelId, String channelName) {
        Channel channel = new Channel();
        channel.setId(channelId);
        channel.setName(channelName);
        Station station = StationManager.getInstance().getStation(stationId);
        if (station != null) {
            channel.setStation(station);
        }
        List<File> files = listMediaFiles(dir);
        Collections.sort(files, (a, b) -> {
            int byDate = Long.compare(b.lastModified(), a.lastModified());
            return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
        });
        List<Stream> streams = new ArrayList<>();
        for (File file : files) {
            String extension = extensionOf(file.getName());
            Stream stream = new Stream();
            stream.setId(file.getName());
            stream.setName(readName(file));
            stream.setUrl(file.getAbsolutePath());
            stream.setLive(false);
            stream.setNeedsAuth(false);
            stream.setType(typeForExtension(extension));
            stream.setDuration("wav".equals(extension) ? readWavDurationSeconds(file) : 0L);
            stream.setChannel(channel);
            streams.add(stream);
        }
        channel.setStreams(streams);
        return channel;
    }

    private static List<File> listMediaFiles(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && !name.startsWith(".")
                    && !name.endsWith(PART_SUFFIX) && !name.endsWith(NAME_SUFFIX)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * The name kept in the sidecar, else the file name without its extension.
     */
    private static String readName(File file) {
        File nameFile = new File(file.getParentFile(), file.getName() + NAME_SUFFIX);
        if (nameFile.isFile()) {
            try (InputStream in = new FileInputStream(nameFile)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                String name = new String(bytes.toByteArray(), UTF8).trim();
                if (!name.isEmpty()) {
                    return name;
                }
            } catch (IOException e) {
                Log.w(TAG, "could not read " + nameFile, e);
            }
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Seconds of audio in a PCM WAV file (data size / byte rate); 0 if the header is unusable.
     * A data size of 0 in the header (recording not finalised) counts the bytes that follow it.
     */
    static long readWavDurationSeconds(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            if (length < 12) {
                return 0;
            }
            byte[] id = new byte[4];
            raf.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return 0;
            }
            raf.seek(8);
            raf.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return 0;
            }
            long byteRate = 0;
            long position = 12;
            while (position + 8 <= length) {
                raf.seek(position);
                raf.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = readUnsignedIntLE(raf);
                if ("fmt ".equals(chunk)) {
                    // audioFormat(2) channels(2) sampleRate(4) byteRate(4)
                    raf.seek(position + 8 + 8);
                    byteRate = readUnsignedIntLE(raf);
                } else if ("data".equals(chunk)) {
                    long available = length - (position + 8);
                    long dataSize = (size == 0 || size > available) ? available : size;
                    return byteRate > 0 ? dataSize / byteRate : 0;
                }
                position += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            Log.w(TAG, "could not read wav header of " + file, e);
        }
        return 0;
    }

    private static long readUnsignedIntLE(RandomAccessFile raf) throws IOException {
        byte[] b = new byte[4];
        raf.readFully(b);
        return (b[0] & 0xFFL) | ((b[1] & 0xFFL) << 8) | ((b[2] & 0xFFL) << 16) | ((b[3] & 0xFFL) << 24);
    }

    /* HELPERS */

    private void emit(final BehaviorSubject<Channel> subject, final Channel channel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subject.onNext(channel);
        } else {
            mainHandler.post(() -> subject.onNext(channel));
        }
    }

    private static String stationIdForStream(Stream stream) {
        if (stream == null || stream.getChannel() == null) {
            return null;
        }
        Station station = StationManager.getInstance().getStationForChannel(stream.getChannel().getId());
        return station != null ? station.getId() : null;
    }

    private static File getBaseDir(String kind) {
        Context context = ApplicationManager.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("ApplicationManager.init(Context) must be called first");
        }
        return new File(context.getFilesDir(), kind);
    }

    private static File getStationDir(String kind, String stationId) {
        return new File(getBaseDir(kind), safeName(stationId, UNKNOWN_STATION));
    }

    /**
     * Letters, digits, '-' and '_' only (others become '_'), at most 60 characters.
     */
    static String safeName(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        String safe = name.replaceAll("[^A-Za-z0-9_-]+", "_").replaceAll("^_+|_+$", "");
        if (safe.length() > 60) {
            safe = safe.substring(0, 60);
        }
        return safe.isEmpty() ? fallback : safe;
    }

    private static String extensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The url's file extension when it has a plain one, else one for the stream type.
     */
    private static String extensionFor(Stream stream) {
        HttpUrl httpUrl = HttpUrl.parse(stream.getUrl());
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String extension = extensionOf(segments.isEmpty() ? "" : segments.get(segments.size() - 1));
            if (extension.matches("[a-z0-9]{1,5}") && !"m3u8".equals(extension)) {
                return extension;
            }
        }
        if (stream.getType() == Stream.TypeEnum.AAC) {
            return "aac";
        } else if (stream.getType() == Stream.TypeEnum.OPUS) {
            return "opus";
        } else if (stream.getType() == Stream.TypeEnum.VORBIS) {
            return "ogg";
        }
        return "mp3";
    }

    private static Stream.TypeEnum typeForExtension(String extension) {
        if (Arrays.asList("aac", "m4a", "mp4", "adts").contains(extension)) {
            return Stream.TypeEnum.AAC;
        } else if ("opus".equals(extension)) {
            return Stream.TypeEnum.OPUS;
        } else if (Arrays.asList("ogg", "oga").contains(extension)) {
            return Stream.TypeEnum.VORBIS;
        }
        return Stream.TypeEnum.MP3;
    }

    /**
     * A recording status event: START, PROGRESS (with the seconds recorded) or STOP.
     */
    public static class PersonalRecordingStatus {

        public enum State {
            START, PROGRESS, STOP
        }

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

        @Override
        public String toString() {
            return "PersonalRecordingStatus{" + state + ", " + seconds + "s}";
        }
    }
}
