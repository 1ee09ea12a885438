/*
 * Records the current station stream to a file and blocks the calling thread until the recording
 * is done. It picks a writable folder, opens streamUrl with 8-second timeouts and copies 8 KB
 * chunks until the stream ends, a read fails or isRecording goes false. Whatever the outcome, it
 * clears isRecording and refreshes the notification. A non-empty file is handed to
 * PlaylistResolver when a screen is bound.
 */
package app.radio.ui;

import android.os.Environment;

import com.galvedor.nrtcorp.RadioService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Work of RadioService run on its executor. Mode 1 records: the stream's bytes go to a new .mp3
 * file in the first usable of the folders that the recordings list reads, until isRecording is
 * cleared.
 */
public final class ServiceTask implements Runnable {
    public final RadioService service;
    public final int mode;

    public ServiceTask(RadioService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        RadioService service = this.service;
        File file = null;
        HttpURLConnection connection = null;
        try {
            File dir = recordingsDir();
            // The timestamp runs from year down to seconds, so the file names sort in start order.
            String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp3";
            file = new File(dir, name);
            connection = (HttpURLConnection) new URL(service.streamUrl).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] chunk = new byte[8192];
                int read;
                // isRecording is checked before each read, so clearing it stops the copy once the
                // read in progress returns.
                while (service.isRecording && (read = in.read(chunk)) != -1) {
                    out.write(chunk, 0, read);
                }
            }
        } catch (Exception e) {
            // Connection, timeout and file errors all end here; any bytes already written stay in
            // the file.
            RadioLog.errorWithException("RadioService", "Recording failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        service.isRecording = false;
        service.updateNotification();
        // file is still null when the failure came before it was named, and an empty file is not
        // passed on. PlaylistResolver runs directly on this thread, not queued.
        if (file != null && file.length() > 0 && service.uiCallback != null) {
            new PlaylistResolver(service, file.getAbsolutePath(), 0).run();
        }
    }

    private File recordingsDir() {
        // Tried in order: an app subfolder of the public Music folder, the app's external Music
        // folder (null when external storage is unavailable), then internal files.
        File[] dirs = {
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "ExampleRadio"),
                service.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                service.getFilesDir()};
        for (File dir : dirs) {
            if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
        }
        // Reached when no folder is writable; internal storage is then used without the write
        // check.
        return service.getFilesDir();
    }
}
