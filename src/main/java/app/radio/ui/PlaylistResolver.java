/*
 * Runnable that does one of two jobs by action code. Code 0 hands a StreamCheckTask for the URL to
 * the UI thread of the service's callback activity. Any other code downloads the URL as a playlist
 * on the calling thread and takes its first stream address. It then posts a PlayResolvedStreamTask
 * with the resolved and original URLs to the main looper.
 */
package app.radio.ui;

import android.os.Handler;
import android.os.Looper;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.RadioService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlaylistResolver implements Runnable {
    public final int action;
    public final String url;
    public final RadioService service;

    public PlaylistResolver(RadioService service, String url, int action) {
        this.action = action;
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        int action = this.action;
        String url = this.url;
        RadioService service = this.service;
        switch (action) {
            case 0:
                // uiCallback must be a MainActivity whenever action 0 is used, or this cast throws
                // ClassCastException.
                MainActivity activity = (MainActivity) service.uiCallback;
                activity.runOnUiThread(new StreamCheckTask(activity, url, 0));
                return;
            default:
                String resUrl = url;
                HttpURLConnection connection = null;
                try {
                    URL playlistUrl = new URL(url);
                    connection = (HttpURLConnection) playlistUrl.openConnection();
                    // 8000 ms caps the connect and each blocking read, so an unresponsive server
                    // falls back to the original URL instead of hanging.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10)");

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    boolean found = false;

                    // Take the first stream entry of a PLS or M3U playlist
                    while ((line = reader.readLine()) != null) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("File1=") || trimmed.startsWith("File2=")) {
                            resUrl = trimmed.substring(trimmed.indexOf("=") + 1).trim();
                            found = true;
                            break;
                        }
                        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
                            // Bare M3U URLs are taken only if they don't point at another
                            // playlist, so nested .m3u or .pls links are skipped, not followed.
                            if (!trimmed.contains(".m3u") && !trimmed.contains(".pls")) {
                                resUrl = trimmed;
                                found = true;
                                break;
                            }
                        }
                    }
                    reader.close();
                    if (!found) {
                        resUrl = url;
                    }
                } catch (Exception e) {
                    // Any failure here, whether a malformed URL, a timeout or an HTTP error
                    // status, keeps the original URL, so playback is still attempted with it.
                    RadioLog.error("RadioService", "Error parsing playlist: " + e.getMessage());
                    resUrl = url;
                } finally {
                    // Closes the connection's stream, which the reader reads, and its socket.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // The post happens in every outcome, found or not, and the main looper makes the
                // task run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new androidx.emoji2.text.PlayResolvedStreamTask(service, resUrl, url, 9));
        }
    }
}
