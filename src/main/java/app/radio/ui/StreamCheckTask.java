/*
 * Runnable with two jobs chosen by mode. Mode 0 announces that a recording has finished with a
 * sound, a toast and a log line naming the stored string. Any other mode probes the stored URL
 * over HTTP, measures how long the attempt took, and hands the results to PingResultDialog on the
 * UI thread. The probe does blocking network I/O and so must run off the main thread, while mode 0
 * shows a toast and belongs on it.
 */
package app.radio.ui;

import android.widget.Toast;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;

import java.net.HttpURLConnection;
import java.net.URL;

public final class StreamCheckTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String url;

    public StreamCheckTask(MainActivity activity, String str, int i) {
        this.mode = i;
        this.activity = activity;
        this.url = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.playSound(R.raw.rec_end);
                Toast.makeText(activity, R.string.toast_recording_finished, 0).show();
                RadioLog.info("MainActivity", "Recording finished: " + this.url);
                break;
            }
            default: {
                String url = this.url;
                // Timing starts before the connection is opened, so latency covers name lookup,
                // connecting and reading the headers, or the time until failure.
                long startTime = System.currentTimeMillis();
                // These defaults reach the dialog when a step fails: code -1, empty status, and
                // "None" as server if the exception comes before headers are read.
                String responseMessage = "";
                String server = "None";
                String contentTypeValue = "Unknown";
                int responseCode = -1;
                String error;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 7000 ms, so a stalled host can hold the thread for about 14
                    // s across connect and read.
                    httpURLConnection.setConnectTimeout(7000);
                    httpURLConnection.setReadTimeout(7000);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10)");
                    // Icy-MetaData: 1 asks a Shoutcast or Icecast server to interleave stream
                    // metadata.
                    httpURLConnection.setRequestProperty("Icy-MetaData", "1");
                    httpURLConnection.connect();
                    responseCode = httpURLConnection.getResponseCode();
                    responseMessage = httpURLConnection.getResponseMessage();
                    server = httpURLConnection.getHeaderField("Server");
                    // A lowercase lookup is tried second, and if both miss, the server shows as
                    // "Unknown" rather than the pre-connect default.
                    if (server == null) {
                        server = httpURLConnection.getHeaderField("server");
                    }
                    if (server == null) {
                        server = "Unknown";
                    }
                    String contentType = httpURLConnection.getContentType();
                    if (contentType != null) {
                        contentTypeValue = contentType;
                    }
                    // Reaching here means success, so error stays null and the dialog takes its
                    // response branch.
                    error = null;
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a timeout, is turned into its
                    // message for the failure branch.
                    error = e.getMessage();
                } finally {
                    // disconnect runs on both success and failure, releasing the connection once
                    // the headers have been read.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                long latency = System.currentTimeMillis() - startTime;
                // The dialog is posted to the UI thread because this probe runs on a background
                // thread.
                activity.runOnUiThread(new PingResultDialog(activity, url, latency, error, responseCode, responseMessage, server, contentTypeValue));
                break;
            }
        }
    }
}
