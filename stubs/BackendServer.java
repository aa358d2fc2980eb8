// Stands in for the app's backend, which can't be had: a JDK-only HTTP server on 127.0.0.1.
// Run: java stubs/BackendServer.java [port (8089)] [dataDir (stubs/data)]. Serves /api/applications/{appId},
// /api/streams/{id}/token and /media/{file}[?token=] (live WAVs loop; ICY titles from {file}.titles).
import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class BackendServer {
    static final int METAINT = 8192; // ICY audio bytes per metadata block
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static Path dataDir;
    static String base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        dataDir = Path.of(args.length > 1 ? args[1] : "stubs/data");
        base = "http://127.0.0.1:" + port + "/";
        // Plain sockets, not com.sun.net.httpserver: that one re-cases header names, and players look
        // up "icy-metaint" as Icecast servers send it.
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("BackendServer listening on " + base);
        ExecutorService pool = Executors.newCachedThreadPool();
        while (true) {
            Socket socket = server.accept();
            pool.execute(() -> {
                try (socket) {
                    Exchange ex = new Exchange(socket);
                    String path = ex.uri.getPath();
                    if (path.startsWith("/api/applications/")) {
                        application(ex, path.substring(18));
                    } else if (path.matches("/api/streams/[^/]+/token")) {
                        token(ex, path.split("/")[3]);
                    } else {
                        media(ex, path.replaceFirst("^/media/", ""));
                    }
                } catch (Exception e) {
                    // A client went away (a stopped live stream).
                }
            });
        }
    }

    /** One GET request: its URI and (lower-cased) headers; the response goes to out, then the socket closes. */
    static class Exchange {
        final URI uri;
        final Map<String, String> headers = new HashMap<>();
        final OutputStream out;

        Exchange(Socket socket) throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            uri = new URI(in.readLine().split(" ")[1]);
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            out = new BufferedOutputStream(socket.getOutputStream());
        }

        /** The status line and headers; a length below 0 leaves the body open until the socket closes. */
        void respond(int status, long length, String extraHeader) throws IOException {
            out.write(("HTTP/1.1 " + status + " X\r\nConnection: close\r\n" + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                    + extraHeader + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    static void send(Exchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.respond(status, bytes.length, "");
        ex.out.write(bytes);
        ex.out.flush();
    }

    static void application(Exchange ex, String appId) throws IOException {
        Path file = dataDir.resolve("application-" + appId + ".json");
        boolean found = Files.isRegularFile(file);
        send(ex, found ? 200 : 404, found ? Files.readString(file).replace("{base}", base) : "not found");
    }

    static void token(Exchange ex, String streamId) throws IOException {
        String value = UUID.randomUUID().toString();
        boolean needsAuth = "true".equals(field(stream("id", streamId), "needsAuth"));
        if (needsAuth) TOKENS.add(value);
        send(ex, needsAuth ? 200 : 404, needsAuth ? "{\"name\":\"token\",\"value\":\"" + value + "\"}" : "not found");
    }

    static void media(Exchange ex, String name) throws Exception {
        Path file = dataDir.resolve("media").resolve(name);
        if (!name.matches("\\w[\\w.-]*") || !Files.isRegularFile(file)) {
            send(ex, 404, "not found");
            return;
        }
        String stream = stream("url", base + "media/" + name);
        Matcher token = Pattern.compile("[?&]token=([^&]*)").matcher(ex.uri.toString());
        if ("true".equals(field(stream, "needsAuth")) && !(token.find() && TOKENS.contains(token.group(1)))) {
            send(ex, 403, "token required");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        Path titles = file.resolveSibling(name + ".titles");
        boolean live = "true".equals(field(stream, "live"));
        boolean icy = "1".equals(ex.headers.get("icy-metadata")) && Files.isRegularFile(titles);
        ex.respond(200, live || icy ? -1 : data.length, icy ? "icy-metaint: " + METAINT + "\r\n" : "");
        OutputStream out = icy ? new IcyOutputStream(ex.out, Files.readAllLines(titles)) : ex.out;
        if (live) {
            streamLive(out, data);
        } else {
            out.write(data);
            out.flush();
        }
    }

    /** Loops a WAV endlessly, near real time after a 2 s head start, with huge sizes in its header. */
    static void streamLive(OutputStream out, byte[] data) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(Arrays.copyOf(data, 44)).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = header.getInt(28), n;
        out.write(header.putInt(4, 0x7FFFFF24).putInt(40, 0x7FFFFF00).array());
        long start = System.currentTimeMillis(), sent = 0;
        for (int pos = 44; ; pos = pos + n >= data.length ? 44 : pos + n) {
            n = Math.min(byteRate / 10, data.length - pos);
            out.write(data, pos, n);
            out.flush();
            sent += n;
            Thread.sleep(Math.max(0, sent * 1000 / byteRate - 2000 - (System.currentTimeMillis() - start)));
        }
    }

    /** Adds an ICY metadata block after every METAINT bytes: the next title every 4th block, else empty. */
    static class IcyOutputStream extends FilterOutputStream {
        final List<String> titles;
        int left = METAINT, block = 0;

        IcyOutputStream(OutputStream out, List<String> titles) {
            super(out);
            this.titles = titles;
        }

        @Override public void write(byte[] b, int off, int len) throws IOException {
            for (int n; len > 0; off += n, len -= n) {
                out.write(b, off, n = Math.min(left, len));
                if ((left -= n) > 0) continue;
                left = METAINT;
                String title = block++ % 4 != 0 ? "" : "StreamTitle='" + titles.get(block / 4 % titles.size()) + "';";
                byte[] meta = title.getBytes();
                out.write((meta.length + 15) / 16);
                out.write(Arrays.copyOf(meta, (meta.length + 15) / 16 * 16)); // zero-padded
            }
        }
    }

    /** The first stream (a flat JSON object with a "url") whose field has this value, or "". */
    static String stream(String field, String value) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "application-*.json")) {
            for (Path file : files) {
                String json = Files.readString(file).replace("{base}", base);
                Matcher m = Pattern.compile("\\{[^{}]*\"url\"[^{}]*}").matcher(json);
                while (m.find()) if (value.equals(field(m.group(), field))) return m.group();
            }
        }
        return "";
    }

    /** The string, true or false value of a field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"[^\"]*\"|true|false)").matcher(json);
        return m.find() ? m.group(1).replace("\"", "") : null;
    }
}
