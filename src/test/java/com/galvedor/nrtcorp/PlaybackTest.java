/*
 * Plays HTTP audio from a local StationServer through RadioService and MainActivity under
 * Robolectric, with a fake MP3 decoder added so the player can decode. Tests bind the service,
 * start the activity with a station URL and press play. They then poll with idleUntil until the
 * playing state, status text, notification, timer and GIF reach the expected values. Further tests
 * cover playlist resolving, connection errors, volume, recordings, statistics, time formatting and
 * how pauses are taken out of total listening time. After each test the service is destroyed and
 * the station stopped, so no playback or port outlives it.
 */
package com.galvedor.nrtcorp;

import static com.galvedor.nrtcorp.RadioTestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Set by start so that helpers and tearDown reach the current station, service and activity.
     */
    StationServer station;
    RadioService service;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        station = RadioTestSupport.startStation();
        RadioTestSupport.addFakeMp3Decoder();
    }

    @After
    public void tearDown() {
        // The service is null when a test fails before anything is bound.
        if (service != null) service.onDestroy();
        station.stop();
        Glide.tearDown();
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RadioPrefs", 0);
    }

    MainActivity start(String url) {
        service = RadioTestSupport.bindRadioService();
        // Preferences are written before the activity is built, so at start it reads this URL and
        // skips both the disclaimer and the ads.
        prefs().edit().putString("current_station_url", url)
                .putBoolean("disclaimer_accepted", true).putBoolean("ads_disabled", true).commit();
        return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String str(int id) {
        return activity.getString(id);
    }

    String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    String notification() {
        // Reads the text of the latest foreground notification the service posted.
        return shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    void waitPlaying() throws Exception {
        // Both conditions are needed: the service reports playing, and the activity has re-enabled
        // the button, so the UI has caught up.
        assertTrue(idleUntil(() -> RadioService.isPlaying && activity.playStopButton.isEnabled(), 20000));
    }

    @Test
    public void playThenStop() throws Exception {
        start(station.url("/stream"));
        activity.playStopButton.performClick();
        // Right after the tap the status reads connecting, before the stream has answered.
        assertEquals(str(R.string.status_connecting), text(R.id.tvStatus));
        waitPlaying();
        assertEquals(station.url("/stream"), service.streamUrl);
        assertTrue(service.player.isPlaying());
        assertEquals(str(R.string.btn_stop_custom), text(R.id.btnPlayStop));
        assertEquals(str(R.string.status_playing_custom), text(R.id.tvStatus));
        assertEquals(str(R.string.notification_playing), notification());
        // The timer must move off zero, which shows that its tick runs while playing.
        assertTrue(idleUntil(() -> !text(R.id.tvTimer).equals("00:00:00"), 20000));
        assertTrue(idleUntil(() -> activity.gifImage.getDrawable() instanceof GifDrawable, 20000));
        assertEquals(View.VISIBLE, activity.gifImage.getVisibility());
        assertTrue(activity.audioVisualizer.playing);

        // Stopping takes effect without idling: the flag, the stored total, the status text and
        // the notification all change at once.
        activity.playStopButton.performClick();
        assertFalse(RadioService.isPlaying);
        assertTrue(prefs().getLong("total_listening_time", 0) > 0);
        assertEquals(str(R.string.status_stopped_custom), text(R.id.tvStatus));
        assertEquals(str(R.string.notification_stopped), notification());

        // Pressing the G key starts playback again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        waitPlaying();
    }

    @Test
    public void playlistUrlIsResolvedFirst() throws Exception {
        // Both playlist files point at /stream, so after resolving, the service plays the stream
        // URL itself; each pass stops so the next start begins idle.
        for (String list : new String[]{"/stream.pls", "/stream.m3u"}) {
            start(station.url(list)).playStopButton.performClick();
            waitPlaying();
            assertEquals(station.url("/stream"), service.streamUrl);
            activity.playStopButton.performClick();
        }
    }

    @Test
    public void unreachableStationShowsErrorDialogWithLogs() throws Exception {
        // Binding to port 0 picks a free port; closing it right away leaves a port that refuses
        // connections.
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        socket.close();
        start("http://127.0.0.1:" + socket.getLocalPort() + "/stream").playStopButton.performClick();
        String title = str(R.string.error_title);
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 20000));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(error).isCancelable());
        // The error message must carry the code pair the player reported.
        assertTrue(shadowOf(error).getMessage().toString().contains("(2001, -1)"));
        assertEquals(str(R.string.status_stopped_custom), text(R.id.tvStatus));
        assertFalse(RadioService.isPlaying);
        // The neutral button opens the logs dialog.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(str(R.string.settings_item_logs),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void volumeReachesPlayerAndIsRestored() {
        // Progress 35 reaches the player as volume 0.35, the progress divided by 100. The second
        // start reads the saved 35 back into the seek bar.
        start(station.url("/stream")).volumeSeekBar.setProgress(35);
        assertEquals(0.35f, service.player.getVolume(), 0.001f);
        start(station.url("/stream"));
        assertEquals(35, activity.volumeSeekBar.getProgress());
    }

    @Test
    public void gifTapNeverRepeatsTheLastGif() throws Exception {
        start(station.url("/stream"));
        // Each of 200 taps must pick a GIF index different from the one just before.
        for (int i = 0; i < 200; i++) {
            int last = activity.lastGifIndex;
            activity.gifImage.performClick();
            assertNotEquals(last, activity.lastGifIndex);
        }
        assertTrue(idleUntil(() -> activity.gifImage.getDrawable() instanceof GifDrawable, 20000));
    }

    void menu(int item) {
        activity.findViewById(R.id.btnMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordThenListAndPlayTheRecording() throws Exception {
        start(station.url("/stream"));
        menu(R.id.action_recordings);
        // With no recordings the dialog shows the empty message and then the folder label, with
        // the placeholder filled as "/".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(str(R.string.no_recordings) + "\n\n" + str(R.string.recordings_folder_label).replace("%s", "/")));
        menu(R.id.action_record);
        // Recording while nothing is playing only shows a toast.
        assertEquals(str(R.string.toast_radio_not_playing), ShadowToast.getTextOfLatestToast());
        java.io.File old = new java.io.File(activity.getFilesDir(), "old.mp3");
        java.nio.file.Files.write(old.toPath(), station.mp3);
        // The old file gets an early modification time, and the list is expected with the new
        // recording first and old.mp3 second.
        old.setLastModified(1000);

        activity.playStopButton.performClick();
        waitPlaying();
        menu(R.id.action_record);
        assertEquals(str(R.string.toast_recording_started), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.notification_recording), notification());
        // A second of real time lets stream data reach the recording before it is stopped.
        Thread.sleep(1000);
        menu(R.id.action_record);
        // Finishing the recording is asynchronous, so its toast is polled for.
        assertTrue(idleUntil(() -> str(R.string.toast_recording_finished).equals(ShadowToast.getTextOfLatestToast()), 20000));
        activity.playStopButton.performClick();

        menu(R.id.action_recordings);
        android.widget.ListView list = (android.widget.ListView)
                ((android.view.ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2);
        assertTrue(((String) list.getAdapter().getItem(0)).matches("record_.*\\.mp3"));
        assertEquals("old.mp3", list.getAdapter().getItem(1));
        // Tapping the first row plays the new recording locally; when the file ends, a dialog with
        // the ended message is shown and the status returns to stopped.
        list.performItemClick(null, 0, 0);
        assertTrue(service.isLocalPlayback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(str(R.string.local_playback_active), text(R.id.tvStatus));
        String end = str(R.string.local_playback_ended);
        assertTrue(idleUntil(() -> end.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 30000));
        assertEquals(str(R.string.status_stopped_custom), text(R.id.tvStatus));
    }

    @Test
    public void statsIncludeTheRunningSession() throws Exception {
        // One stored hour plus about three seconds of play should read 01:00:03 or a little more,
        // and less than 01:01.
        prefs().edit().putLong("total_listening_time", 3600000).commit();
        start(station.url("/stream")).playStopButton.performClick();
        waitPlaying();
        assertTrue(idleUntil(() -> text(R.id.tvTimer).equals("00:00:03"), 20000));
        menu(R.id.action_stats);
        // The greedy pattern removes everything up to the last colon and space, leaving only the
        // time.
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().replaceAll(".*: ", "");
        // Fixed-width zero-padded times compare correctly as strings.
        assertTrue(shown, shown.compareTo("01:00:03") >= 0 && shown.compareTo("01:01") < 0);
    }

    @Test
    public void formatTimeAndTimerShowTheSessionLessPauses() {
        // Under a second rounds down to zero; 3 725 000 ms is 1 h 2 min 5 s; hours are not wrapped
        // at 24, so 90 000 000 ms shows 25 hours.
        assertEquals("00:00:00", MainActivity.formatTime(999));
        assertEquals("01:02:05", MainActivity.formatTime(3725000));
        assertEquals("25:00:00", MainActivity.formatTime(90000000));
        start(station.url("/stream")).isPlaying = true;
        // A start time 3 725 000 ms in the past makes one tick show 01:02:05.
        RadioService.playbackStartTime = System.currentTimeMillis() - 3725000;
        activity.timerRunnable.run();
        assertEquals("01:02:05", text(R.id.tvTimer));
        // A pause of 65 000 ms gives 3 725 000 − 65 000 = 3 660 000 ms, which is 01:01:00; idleFor
        // advances the looper so the posted tick runs.
        service.pausedDuration = 65000;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("01:01:00", text(R.id.tvTimer));
        // Once the activity is not playing the timer stops updating, so resetting the pause leaves
        // 01:01:00 on screen.
        activity.isPlaying = false;
        service.pausedDuration = 0;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("01:01:00", text(R.id.tvTimer));
    }

    @Test
    public void listeningTimeAddsSessionsLessPauses() {
        service = RadioTestSupport.bindRadioService();
        prefs().edit().putLong("total_listening_time", 60000).commit();
        service.onIsPlayingChanged(true);
        assertTrue(RadioService.isPlaying);
        // Play started 10 000 ms ago; pauses of 2 000 ms and 1 000 ms follow. The stored total
        // becomes 60 000 + 10 000 − 3 000 = 67 000 ms, plus the few real milliseconds the test
        // takes.
        RadioService.playbackStartTime -= 10000;
        service.onIsPlayingChanged(false);
        assertTrue(service.isPaused);
        service.pauseStartTime -= 2000;
        service.onIsPlayingChanged(true);
        assertFalse(service.isPaused);
        service.onIsPlayingChanged(false);
        service.pauseStartTime -= 1000;
        service.stopPlayback();
        long total = prefs().getLong("total_listening_time", 0);
        assertTrue("" + total, total >= 67000 && total < 68000);
        // Local playback of a recording is not counted, so the stored total stays unchanged.
        service.isLocalPlayback = true;
        service.onIsPlayingChanged(true);
        service.stopPlayback();
        assertEquals(total, prefs().getLong("total_listening_time", 0));
    }
}
