/*
 * Builds and shows the result of a stream check as an alert on the main activity. It holds the
 * measured values passed to its constructor and, when run on the UI thread, formats them into one
 * message: the target URL and latency always, then either the failure text or the HTTP response
 * code, status, server and content type.
 */
package app.radio.ui;

import android.app.AlertDialog;

import com.galvedor.nrtcorp.MainActivity;

public final class PingResultDialog implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final long latency;
    public final String errorMessage;
    public final int responseCode;
    public final String statusMessage;
    public final String server;
    public final String contentType;

    public PingResultDialog(MainActivity mainActivity, String url, long latency, String errorMessage, int responseCode, String statusMessage, String server, String contentType) {
        this.activity = mainActivity;
        this.url = url;
        this.latency = latency;
        this.errorMessage = errorMessage;
        this.responseCode = responseCode;
        this.statusMessage = statusMessage;
        this.server = server;
        this.contentType = contentType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        StringBuilder sb = new StringBuilder();
        sb.append("Target URL:\n");
        sb.append(this.url);
        sb.append("\n\nPing / Latency: ");
        sb.append(this.latency);
        sb.append(" ms\n");
        String error = this.errorMessage;
        // A non-null error selects the failure layout, and the response fields are not shown at
        // all.
        if (error != null) {
            sb.append("Status: Connection Failed\nError: ");
            sb.append(error);
        } else {
            String status = this.statusMessage;
            // A null status would be printed as "null" by string concatenation, so it becomes
            // empty; e.g. code 200 with status "OK" gives "Response Code: 200 OK".
            if (status == null) {
                status = "";
            }
            sb.append("Response Code: " + this.responseCode + " " + status + "\nServer: " + this.server + "\nContent-Type: ");
            sb.append(this.contentType);
        }
        new AlertDialog.Builder(activity).setTitle("PING & HTTP RESPONSE").setMessage(sb.toString()).setPositiveButton("OK", null).show();
    }
}
