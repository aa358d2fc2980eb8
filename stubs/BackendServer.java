// Stands in for the app's backend, which can't be had: a JDK-only HTTP server on 127.0.0.1.
// Run: java stubs/BackendServer.java [port (default 8089, 0 = any free port)] [dataDir (default stubs/data)]
//   GET /api/applications/{appId}      -> {dataDir}/application-{appId}.json, "{base}" replaced by this server's URL
//   GET /api/streams/{streamId}/token  -> {"name":"token","value":"..."} for needsAuth streams, else 404
//   GET /media/{file}[?token=...]      -> {dataDir}/media/{file}; needsAuth streams need an issued token (else 403);
//       live streams loop in real time; with "Icy-MetaData: 1" and a {file}.titles file, ICY StreamTitle metadata.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final int METAINT = 8192;          // audio bytes between two ICY metadata blocks
    static final int BLOCKS_PER_TITLE = 4;    // the title changes every this many blocks
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static final SecureRandom RANDOM = new SecureRandom();
    static Path dataDir;
    static String base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/applications/", ex -> handle(ex, BackendServer::application));
        server.createContext("/api/streams/", ex -> handle(ex, BackendServer::token));
        server.createContext("/media/", ex -> handle(ex, BackendServer::media));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("BackendServer listening on " + base);
        System.out.flush();
    }

    interface Handler { void run(HttpExchange ex) throws IOException; }

    static void handle(HttpExchange ex, Handler handler) {
        System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if (!ex.getRequestMethod().equals("GET")) send(ex, 405, "text/plain", "GET only");
            else handler.run(ex);
        } catch (IOException e) {
            // The client went away (a live stream being stopped): nothing to do.
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static void application(HttpExchange ex) throws IOException {
        String appId = ex.getRequestURI().getPath().substring("/api/applications/".length());
        Path file = dataDir.resolve("application-" + appId + ".json");
        if (!appId.matches("[A-Za-z0-9_-]+") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "no application " + appId);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", Files.readString(file).replace("{base}", base));
    }

    static void token(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/api/streams/([^/]+)/token").matcher(ex.getRequestURI().getPath());
        String stream = m.matches() ? streams().get(m.group(1)) : null;
        if (stream == null || !"true".equals(field(stream, "needsAuth"))) {
            send(ex, 404, "text/plain", "no token for this stream");
            return;
        }
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        String value = HexFormat.of().formatHex(random);
        TOKENS.add(value);
        send(ex, 200, "application/json", "{\"name\":\"token\",\"value\":\"" + value + "\"}");
    }

    static void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        Path file = dataDir.resolve("media").resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "no media " + name);
            return;
        }
        boolean live = false, needsAuth = false;
        for (String stream : streams().values()) {
            if (field(stream, "url").split("\\?")[0].equals(base + "media/" + name)) {
                live |= "true".equals(field(stream, "live"));
                needsAuth |= "true".equals(field(stream, "needsAuth"));
            }
        }
        if (needsAuth && !TOKENS.contains(query(ex).getOrDefault("token", ""))) {
            send(ex, 403, "text/plain", "a valid token is required");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        Path titlesFile = dataDir.resolve("media").resolve(name + ".titles");
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData")) && Files.isRegularFile(titlesFile);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream");
        OutputStream out = ex.getResponseBody();
        if (icy) {
            ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
            ex.getResponseHeaders().set("icy-name", name);
            out = new IcyOutputStream(out, Files.readAllLines(titlesFile).stream().filter(t -> !t.isBlank()).toList());
        }
        if (live) {
            ex.sendResponseHeaders(200, 0);
            streamLive(out, data, name.endsWith(".wav"));
        } else if (icy) {
            ex.sendResponseHeaders(200, 0);
            out.write(data);
        } else {
            sendFile(ex, data);
        }
        out.flush();
    }

    /** Sends an on-demand file once, honouring a "Range: bytes=a-[b]" header so players can seek. */
    static void sendFile(HttpExchange ex, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int from = 0, to = data.length - 1;
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.sendResponseHeaders(m.matches() ? 206 : 200, to - from + 1);
        ex.getResponseBody().write(data, from, to - from + 1);
    }

    /**
     * Loops the file endlessly at about real time (after a 2-second head start). A WAV is sent as
     * its 44-byte header, with the sizes made huge, followed by its sample data over and over.
     */
    static void streamLive(OutputStream out, byte[] data, boolean wav) throws IOException {
        int headerLength = wav ? 44 : 0;
        int byteRate = wav ? littleEndianInt(data, 28) : 16000;
        if (headerLength > 0) {
            byte[] header = Arrays.copyOf(data, headerLength);
            putLittleEndianInt(header, 4, 0x7FFFFF00 + 36);
            putLittleEndianInt(header, 40, 0x7FFFFF00);
            out.write(header);
        }
        long start = System.nanoTime(), sent = 0;
        int pos = headerLength, chunk = Math.max(1, byteRate / 10);
        while (true) {
            int n = Math.min(chunk, data.length - pos);
            out.write(data, pos, n);
            out.flush();
            sent += n;
            pos = pos + n >= data.length ? headerLength : pos + n;
            long allowed = 2L * byteRate + (System.nanoTime() - start) * byteRate / 1_000_000_000L;
            if (sent > allowed) {
                try {
                    Thread.sleep((sent - allowed) * 1000 / byteRate);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Puts an ICY metadata block after every METAINT bytes: a title every BLOCKS_PER_TITLE blocks, else empty. */
    static class IcyOutputStream extends FilterOutputStream {
        final List<String> titles;
        int left = METAINT;
        long block = 0;

        IcyOutputStream(OutputStream out, List<String> titles) {
            super(out);
            this.titles = titles;
        }

        @Override public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                int n = Math.min(left, len);
                out.write(b, off, n);
                off += n;
                len -= n;
                left -= n;
                if (left == 0) {
                    writeMetadata();
                    left = METAINT;
                }
            }
        }

        void writeMetadata() throws IOException {
            if (block++ % BLOCKS_PER_TITLE != 0 || titles.isEmpty()) {
                out.write(0);
                return;
            }
            String title = titles.get((int) ((block - 1) / BLOCKS_PER_TITLE % titles.size())).replace("'", "");
            byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
            int blocks = Math.min(255, (text.length + 15) / 16);
            out.write(blocks);
            out.write(Arrays.copyOf(text, blocks * 16)); // zero-padded (or cut) to blocks * 16 bytes
        }
    }

    /** Every stream of every application file, by id: streams are the flat JSON objects that have a "url". */
    static Map<String, String> streams() throws IOException {
        Map<String, String> streams = new HashMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "application-*.json")) {
            for (Path file : files) {
                String json = Files.readString(file).replace("{base}", base);
                Matcher m = Pattern.compile("\\{[^{}]*\"url\"[^{}]*}").matcher(json);
                while (m.find()) streams.put(field(m.group(), "id"), m.group());
            }
        }
        return streams;
    }

    /** The string, true or false value of a field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|true|false)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static int littleEndianInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    static void putLittleEndianInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (value >>> (8 * i));
    }
}
