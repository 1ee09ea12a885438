/*
 * Stand-in for the radio station, a server this machine lacks. A small HTTP server on 127.0.0.1
 * that streams an MP3 file in a loop at /stream (audio/mpeg, no length, like a live station) and
 * serves the playlists /stream.pls and /stream.m3u that name that stream.
 * Run: java stubs/station/StationServer.java PORT [MP3 FILE]
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

public final class StationServer {
    /** Bytes sent at once to a new listener, then the rest at about this many bytes a second. */
    public static final int BURST = 16384;
    public static final int BYTES_PER_SECOND = 8000;

    public final HttpServer server;
    public final byte[] mp3;

    public StationServer(int port, Path mp3File) throws IOException {
        mp3 = Files.readAllBytes(mp3File);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "station");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Server", "StationStandIn");
        String path = exchange.getRequestURI().getPath();
        String stream = url("/stream");
        switch (path) {
            case "/stream":
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    long sent = 0;
                    long start = System.currentTimeMillis();
                    while (true) {
                        for (int offset = 0; offset < mp3.length; offset += 1024) {
                            out.write(mp3, offset, Math.min(1024, mp3.length - offset));
                            out.flush();
                            sent += 1024;
                            long due = start + (sent - BURST) * 1000 / BYTES_PER_SECOND;
                            long wait = due - System.currentTimeMillis();
                            if (wait > 0) Thread.sleep(wait);
                        }
                    }
                } catch (IOException | InterruptedException listenerLeft) {
                    return;
                }
            case "/stream.pls":
                send(exchange, "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\nTitle1=Station\n");
                return;
            case "/stream.m3u":
                send(exchange, "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,Station\n" + stream + "\n");
                return;
            default:
                send(exchange, "text/plain", "station stand-in\n");
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        Path mp3 = Path.of(args.length > 1 ? args[1] : "src/main/res/raw/station_loop.mp3");
        StationServer station = new StationServer(port, mp3);
        System.out.println("Station stand-in: " + station.url("/stream") + " (also /stream.pls, /stream.m3u)");
    }
}
