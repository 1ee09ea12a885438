/*
 * Foreground service that owns one ExoPlayer and times listening sessions. startPlayback either
 * plays a URL directly or sends a playlist to PlaylistResolver on the executor. The player's
 * callbacks then drive onPlaybackStarted, the pause bookkeeping, and stopPlayback when playback
 * ends or fails. stopPlayback adds the session's unpaused time to total_listening_time and resets
 * every flag. Screens reach the service through LocalBinder and receive results through
 * uiCallback. updateNotification posts the foreground notification again after each change of
 * state.
 */
package com.galvedor.nrtcorp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.radio.ui.MainActionTask;
import app.radio.ui.PlaylistResolver;
import app.radio.ui.RadioLog;
import app.radio.ui.RadioUiCallback;

/**
 * Plays the station stream (or a recorded file) in the foreground, keeps the listening time and
 * reports to the bound screen.
 */
public class RadioService extends Service implements Player.Listener {
    public static final String CHANNEL_ID = "radio_playback";
    public static final int NOTIFICATION_ID = 1;

    /** True from the start of a session until it stops; shared by every screen. */
    public static boolean isPlaying = false;
    /** Start of the current stream session, 0 when none or for a local file. */
    public static long playbackStartTime = 0;

    public final LocalBinder binder = new LocalBinder();
    /**
     * A single worker thread: tasks given to it run one after another, so a long task delays the
     * ones queued behind it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ExoPlayer player;
    public RadioUiCallback uiCallback;
    public String streamUrl;
    public boolean isLocalPlayback = false;
    public boolean isRecording = false;
    public boolean isPaused = false;
    public long pausedDuration = 0;
    public long pauseStartTime = 0;

    public final class LocalBinder extends Binder {
        public final RadioService service = RadioService.this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here and released in onDestroy, so the player exists for the service's whole
        // life.
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        // Calling startForeground this early puts the service in the foreground from creation,
        // with the stopped text.
        updateNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // stopPlayback runs first so the session time is saved while the player still exists.
        stopPlayback();
        player.release();
        executor.shutdownNow();
        super.onDestroy();
    }

    /** Plays the URL; a .pls or .m3u playlist is first resolved to its stream on the executor. */
    public void startPlayback(String url) {
        RadioLog.info("RadioService", "startPlayback: " + url);
        // Lower-cased so that ".PLS" and ".M3U" also match. The test looks at the end of the whole
        // string, so a URL with a query after the extension goes to playStream unchanged.
        String path = url.toLowerCase(java.util.Locale.US);
        if (path.endsWith(".pls") || path.endsWith(".m3u")) {
            executor.execute(new PlaylistResolver(this, url, 1));
        } else {
            playStream(url);
        }
    }

    public void playStream(String url) {
        streamUrl = url;
        isLocalPlayback = false;
        // isPlaying stays false here; it becomes true when the player reports playing and
        // onIsPlayingChanged calls onPlaybackStarted.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void onPlaybackStarted() {
        isPlaying = true;
        isPaused = false;
        pausedDuration = 0;
        // Local files leave the start at 0, which keeps them out of the listening total and the
        // screen timer.
        if (!isLocalPlayback) {
            playbackStartTime = System.currentTimeMillis();
        }
        updateNotification();
        if (uiCallback instanceof MainActivity) {
            MainActivity activity = (MainActivity) uiCallback;
            // Posted to the UI thread because the screen's views must be touched there.
            activity.runOnUiThread(new MainActionTask(activity, 2));
        }
    }

    /** Stops the player and adds the session, less its pauses, to the listening time. */
    public void stopPlayback() {
        if (isPlaying && playbackStartTime > 0) {
            long now = System.currentTimeMillis();
            // A pause still open at stop counts up to now. Example: started 30 min ago, 5 min of
            // closed pauses, paused again 2 min ago: paused is 7 min and the session is 23 min.
            long paused = pausedDuration + (isPaused ? now - pauseStartTime : 0);
            long session = now - playbackStartTime - paused;
            if (session > 0) {
                android.content.SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);
                prefs.edit().putLong("total_listening_time", prefs.getLong("total_listening_time", 0L) + session).apply();
            }
        }
        // Flags are reset even when no time was added, as for local files.
        isRecording = false;
        isPlaying = false;
        isPaused = false;
        isLocalPlayback = false;
        playbackStartTime = 0;
        pausedDuration = 0;
        streamUrl = null;
        if (player != null) {
            player.stop();
            player.clearMediaItems();
        }
        updateNotification();
    }

    public void stopRecording() {
        RadioLog.info("RadioService", "Stopping recording...");
        // The recording task sees the cleared flag before its next read and finishes the file
        // itself.
        isRecording = false;
        updateNotification();
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        // Three cases. The first play of a session starts it. Any stop in playback while the
        // session runs, buffering included, opens a pause. Playing again closes that pause.
        // Example: paused at 100 s and playing again at 130 s adds 30000 ms to pausedDuration.
        if (playing && !isPlaying) {
            onPlaybackStarted();
        } else if (isPlaying && !playing && !isPaused) {
            isPaused = true;
            pauseStartTime = System.currentTimeMillis();
        } else if (playing && isPaused) {
            isPaused = false;
            pausedDuration += System.currentTimeMillis() - pauseStartTime;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only a natural end during an active session is handled; other states, and ends that come
        // after a stop, are ignored.
        if (state != Player.STATE_ENDED || !isPlaying) return;
        // Read before stopPlayback, which clears isLocalPlayback.
        boolean local = isLocalPlayback;
        RadioLog.info("RadioService", "Playback ended, local: " + local);
        stopPlayback();
        if (uiCallback instanceof MainActivity) {
            MainActivity activity = (MainActivity) uiCallback;
            // When the file was local, its task is queued ahead of updateUiStopped.
            if (local) activity.runOnUiThread(new MainActionTask(activity, 1));
            activity.runOnUiThread(activity::updateUiStopped);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        RadioLog.error("RadioService", "Player error " + error.errorCode + ": " + error.getMessage());
        // The state is reset before the screen hears of the error.
        stopPlayback();
        if (uiCallback != null) {
            uiCallback.onServiceError(error.errorCode);
        }
    }

    /** Shows the foreground notification with the current state. */
    public void updateNotification() {
        // Recording wins over playing, and playing wins over stopped.
        int textResId = isRecording ? R.string.notification_recording
                : isPlaying ? R.string.notification_playing : R.string.notification_stopped;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26 (O). Creating a channel with an existing ID does not add
            // a second one, so it is done on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Android 12 and later require a mutability flag on every PendingIntent.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(textResId))
                .setContentIntent(open)
                .setOngoing(isPlaying)
                .build();
        // Calling startForeground again with the same ID replaces the notification already shown.
        startForeground(NOTIFICATION_ID, notification);
    }
}
