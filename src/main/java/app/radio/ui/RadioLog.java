/*
 * Writes each message to logcat and adds it to a bounded in-memory list of timestamped lines,
 * which getLogText joins with newlines for display.
 */
package app.radio.ui;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and is kept in memory for the log dialogs. All methods
 * lock on this class, as the dialogs do when they clear the list.
 */
public final class RadioLog {
    /** Oldest lines are dropped past this count. */
    public static final int MAX_LINES = 500;
    /**
     * Each entry reads "HH:mm:ss L/tag: message", oldest first.
     */
    public static final LinkedList<String> logs = new LinkedList<>();

    public static synchronized void info(String tag, String message) {
        Log.i(tag, message);
        add("I", tag, message);
    }

    public static synchronized void error(String tag, String message) {
        Log.e(tag, message);
        add("E", tag, message);
    }

    public static synchronized void errorWithException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
        // Only the exception's toString goes into the list; the stack trace goes to logcat alone.
        add("E", tag, message + ": " + e);
    }

    public static synchronized String getLogText() {
        StringBuilder sb = new StringBuilder();
        for (String line : logs) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Called only from the synchronized methods above, so it always runs under the class lock.
     */
    private static void add(String level, String tag, String message) {
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        logs.add(time + " " + level + "/" + tag + ": " + message);
        // The list is never more than one line over the limit, so one removal is enough: the 501st
        // line drops the oldest and leaves 500.
        if (logs.size() > MAX_LINES) {
            logs.removeFirst();
        }
    }
}
