/*
 * Drives the radio player screen and keeps its widgets in step with RadioService. onCreate starts
 * the service and binds it through serviceConnection. startRadio hands the saved station URL to
 * the bound service. The service's results come back through onServiceError and the
 * updateUiPlaying/updateUiStopped pair. Those two methods share the isPlaying flag, the
 * timerRunnable posted on uiHandler and the animated image. onResume re-reads RadioPrefs, may
 * recreate for a theme change, rolls random extras, runs checkTimedEvents and resyncs the UI with
 * the static RadioService.isPlaying. attachBaseContext rewrites screen size and locale before any
 * resources are read.
 */
package com.galvedor.nrtcorp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.RadioServiceConnection;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import permissions.PermissionHelper;

import tasks.VisualizerFrameRunnable;

import text.HtmlParser;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import app.radio.ui.DialogActionListener;
import app.radio.ui.LocaleHelper;
import app.radio.ui.MainClickListener;
import app.radio.ui.MainLongClickListener;
import app.radio.ui.PlaybackErrorDialog;
import app.radio.ui.PlayerErrorListener;
import app.radio.ui.RadioLog;
import app.radio.ui.RadioUiCallback;
import app.radio.ui.ReleasePlayerListener;
import app.radio.ui.VolumeSeekListener;

/**
 * Main activity of the radio application.
 */
public class MainActivity extends Activity implements RadioUiCallback {
    /**
     * Assigned 0 in the static block below; showRandomGif uses it as the fixed pick when the pool
     * has one entry or none.
     */
    public static final int DEFAULT_INDEX;
    /**
     * -1 matches no array index, so the first showRandomGif call may pick any entry.
     */
    public int lastGifIndex = -1;
    /**
     * Stays null until the service is connected; startRadio returns early while it is null.
     */
    public RadioService radioService;
    public boolean serviceBound = false;

    /**
     * Once-per-window latches: each is set when its dialog shows and cleared by checkTimedEvents
     * once the clock leaves that window.
     */
    public boolean shown1356Event = false;
    public boolean shown3AmEvent = false;

    /**
     * Wall-clock ms of the last random roll. Starting at 0 makes the first checkTimedEvents call
     * roll at once.
     */
    public long lastSmokingCheckTime = 0;
    public long lastDialogCheckTime = 0;

    public TextView timerText;
    public TextView statusText;
    public Button playStopButton;
    public SeekBar volumeSeekBar;
    public View connectingIndicator;

    public ImageView gifImage;
    public AudioVisualizerView audioVisualizer;
    /**
     * Bound to the main looper, so timerRunnable runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The activity's own view of playback, set by the two updateUi methods; separate from the
     * static RadioService.isPlaying that onResume and onKeyDown read.
     */
    public boolean isPlaying = false;
    /**
     * Posted by updateUiPlaying, and removed by updateUiStopped and onDestroy.
     */
    public final VisualizerFrameRunnable timerRunnable = new VisualizerFrameRunnable(10, this);

    /**
     * Theme in effect when this instance was created; onResume compares it with the stored
     * preference to decide whether to recreate.
     */
    public boolean lightTheme;

    /**
     * Pool for showRandomGif; each index is remembered in lastGifIndex so the same entry is not
     * picked twice in a row.
     */
    public final int[] gifResources = {
            R.drawable.zondre_spin, R.drawable.among_us_amogus, R.drawable.boombox,
            R.drawable.skeletonfuck, R.drawable.soyjak_soyjak_dancing, R.drawable.sussy,
            R.drawable.balls, R.drawable.bulba, R.drawable.jug_smug_smug,
            R.drawable.smug_jug_smoking, R.drawable.mihail, R.drawable.shift, R.drawable.the_weeknd_weekend,
            R.drawable.yousuke_yukimatsu_yousuke, R.drawable.svin, R.drawable.sosiski, R.drawable.bukvag,
            R.drawable.skeleton1, R.drawable.skeleton2, R.drawable.skeleton3, R.drawable.shaking_butt_happy
    };

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Generates a formatted time string from a millisecond duration.
     *
     * @param millis The duration in milliseconds to format.
     * @return A zero-padded time string "HH:mm:ss".
     */
    public static String formatTime(long millis) {
        // Integer division drops sub-second parts, and hours do not wrap at 24. For 3,725,000 ms:
        // 3725 s gives 01:02:05. For 90,000,000 ms it gives 25:00:00. Locale.US keeps the digits
        // ASCII.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600,
                (seconds % 3600) / 60,
                (seconds % 60)
        );
    }

    /**
     * The same instance must go to bindService and unbindService, or unbinding fails.
     */
    public final RadioServiceConnection serviceConnection = new RadioServiceConnection(1, this);

    /**
     * Runs random and clock-based pop-ups; onResume is its caller here.
     */
    public final void checkTimedEvents() {
        // Showing a dialog on a finishing activity would fail, so nothing is shown then.
        if (isFinishing()) return;

        // Hour and minute come from the device's local time zone.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        long currentTime = System.currentTimeMillis();

        // 22% chance every 8.3 minutes (500,000 ms)
        if (currentTime - lastSmokingCheckTime >= 500000) {
            // lastSmokingCheckTime starts at 0, so the first call always passes the interval and rolls.
            // The timestamp is updated whether or not the 22% roll succeeds.
            lastSmokingCheckTime = currentTime;
            // nextInt(100) gives 0..99, and values 0..21 pass: 22 out of 100.
            if (new Random().nextInt(100) < 22) {
                showSmokingDialog();
            }
        }

        // 18% chance every 10 minutes (600,000 ms)
        if (currentTime - lastDialogCheckTime >= 600000) {
            // Same rule as the smoking check. The interval restarts on every roll, including a losing
            // one.
            lastDialogCheckTime = currentTime;
            // Values 0..17 pass: 18 out of 100.
            if (new Random().nextInt(100) < 18) {
                showCockDialog();
            }
        }

        // The latch re-arms only when a call happens outside 13:56. If calls land at 13:56 on two
        // days with none in between, the second day shows nothing.
        if (hour == 13 && minute == 56) {
            if (!shown1356Event) {
                shown1356Event = true;
                show1356Dialog();
            }
        } else {
            shown1356Event = false;
        }

        // Matches the whole hour 03:00–03:59, so at most one dialog per visit inside that hour.
        if (hour == 3) {
            if (!shown3AmEvent) {
                shown3AmEvent = true;
                show3AmDialog();
            }
        } else {
            shown3AmEvent = false;
        }
    }

    /**
     * Glide loads asynchronously into target and scales the result to fit 600×600 px; the boxed
     * Integer picks its resource-id load overload.
     */
    public final void loadImage(int resId, ImageView target) {
        Integer resource = resId;

        Glide.with(this)
                .load(resource)
                .override(600, 600)
                .into(target);
    }

    /**
     * Used by playSound when MediaPlayer.create returns null. It opens the raw resource as a
     * descriptor and prepares asynchronously instead.
     */
    public final void playFallbackSound(int resId) {
        MediaPlayer mp = null;
        android.content.res.AssetFileDescriptor afd = null;
        try {
            mp = new MediaPlayer();
            afd = getResources().openRawResourceFd(resId);
            // Release the player created just above so it is not left behind when there is no
            // descriptor.
            if (afd == null) {
                mp.release();
                return;
            }
            // Offset and length select this resource inside the package file. The descriptor may
            // be closed as soon as setDataSource returns, which the next line does.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync does not block the UI thread; playback begins only once preparation
            // finishes.
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.setOnCompletionListener(new ReleasePlayerListener(1));
            mp.setOnErrorListener(new PlayerErrorListener(1));
            mp.prepareAsync();
        } catch (Exception e) {
            RadioLog.errorWithException("RadioApp", "Fallback failed", e);
            if (mp != null) {
                mp.release();
            }
            if (afd != null) {
                try {
                    afd.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    public final void onServiceError(int errorCode) {
        RadioLog.error("MainActivity", "onError called from service: " + errorCode + ", -1");
        // The dialog goes through runOnUiThread, so it is built on the main thread whichever
        // thread reports the error.
        runOnUiThread(new PlaybackErrorDialog(this, errorCode));
    }

    public final void playErrorSound() {
        RadioLog.info("MainActivity", "Playing error sound");
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.error);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new ReleasePlayerListener(3));
                mediaPlayer.start();
            }
        } catch (Exception e) {
            RadioLog.errorWithException("MainActivity", "Error playing error sound", e);
        }
    }

    /**
     * Uses the application context, so the short-lived player holds no reference to the activity;
     * each player releases itself via its completion listener.
     */
    public final void playSound(int sound_id) {
        if (isFinishing()) return;
        RadioLog.info("RadioApp", "Playing sound resource: " + sound_id);

        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), sound_id);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new ReleasePlayerListener(0));
                mediaPlayer.setOnErrorListener(new PlayerErrorListener(0));
                mediaPlayer.start();
            } else {
                // A null result means create could not set up the resource; the descriptor path
                // gets a second try.
                playFallbackSound(sound_id);
            }
        } catch (Exception e) {
            RadioLog.errorWithException("RadioApp", "Error in playSound", e);
        }
    }

    public final void show1356Dialog() {
        if (isFinishing()) return;
        playSound(R.raw.horse);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 10 dp to pixels: at density 2.0 this gives 20 px on each side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(imageView);

        // The image arrives asynchronously, possibly after the dialog is already shown.
        loadImage(R.drawable.in1356, imageView);

        new AlertDialog.Builder(this)
                .setTitle(R.string.event_1356_title)
                .setView(layout)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    /**
     * Has no isFinishing guard of its own, so callers check first, as checkTimedEvents does.
     */
    public final void show3AmDialog() {
        playSound(R.raw.cave5);
        new AlertDialog.Builder(this)
                .setMessage(R.string.event_3am_message)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    /**
     * Reached from checkTimedEvents and from onResume's 3% roll; it has no title and plays no
     * sound.
     */
    public final void showCockDialog() {
        if (isFinishing()) return;
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(imageView);

        loadImage(R.drawable.cockdep, imageView);

        new AlertDialog.Builder(this)
                .setView(layout)
                .setPositiveButton("\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c", null)
                .show();
    }

    /**
     * Shows a developer-tools/debug menu.
     */
    public final void showDebugMenu() {
        // setItems reports the tapped position to the listener, so this array's order is what
        // DialogActionListener(this, 1) receives as the index.
        String[] options = {
                "Trigger 13:56 Dialog",
                "Trigger Cock Department Dialog",
                "Trigger 3 AM Dialog",
                "Trigger Smoking Event Dialog",
                "Open Radio Settings (Bypass Password)",
                "Trigger Ad Activity",
                "Reset Total Listening Time",
                "Toggle Rainbow Visualizer",
                "Switch UI Mode (Auto / Tablet / Phone)",
                "Ping Current Station URL",
                "Ping Base Host Address (Without Path)",
                "Toggle Disable Ads (No Random Ads)"
        };

        new AlertDialog.Builder(this)
                .setTitle("G DEBUG MENU")
                .setItems(options, new DialogActionListener(this, 1))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Displays the legal disclaimer / warning dialog.
     *
     * @param required If {@code true}, the dialog is non-cancellable and persists the acceptance flag.
     */
    public final void showDisclaimer(boolean required) {
        String html = getString(R.string.disclaimer_message);

        Spanned message;
        // The HtmlParser branch is taken from API 24 up; older versions use the single-argument
        // Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = HtmlParser.fromHtml(html);
        } else {
            message = Html.fromHtml(html);
        }

        // When required, back and outside taps cannot dismiss the dialog; only the positive button
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.disclaimer_title)
                .setMessage(message)
                .setCancelable(!required);
        if (required) {
            builder.setPositiveButton(R.string.disclaimer_btn, new DialogActionListener(this, 0));
        } else {
            builder.setPositiveButton(R.string.error_ok, null);
        }
        builder.show();
    }

    public final void showRandomGif() {
        if (gifImage == null) return;
        int selectedIndex;
        // The loop rerolls until the pick differs from the last one. With 21 entries each roll
        // repeats with chance 1/21, so it ends quickly. With one entry it would never end, hence
        // the fixed DEFAULT_INDEX branch.
        if (gifResources.length > 1) {
            do {
                selectedIndex = new Random().nextInt(gifResources.length);
            } while (selectedIndex == lastGifIndex);
        } else {
            selectedIndex = DEFAULT_INDEX;
        }
        lastGifIndex = selectedIndex;
        int gifResId = gifResources[selectedIndex];
        gifImage.setVisibility(View.VISIBLE);
        // DATA caches the source bytes on disk, so replays skip reading the resource again.
        Glide.with(this)
                .asGif()
                .load(gifResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(gifImage);
    }

    public final void showSmokingDialog() {
        if (isFinishing()) return;
        playSound(R.raw.aud14);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(imageView);

        loadImage(R.drawable.davaipokurim, imageView);
        new AlertDialog.Builder(this)
                .setTitle(R.string.event_smoking_title)
                .setView(layout)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    /**
     * Starts the radio stream with the currently saved custom or default station URL.
     */
    public final void startRadio() {
        // Does nothing until the service is connected.
        if (radioService == null) return;

        RadioLog.info("MainActivity", "Starting radio...");
        statusText.setText(R.string.status_connecting);
        connectingIndicator.setVisibility(View.VISIBLE);
        // Stays disabled while connecting; updateUiPlaying and updateUiStopped both enable it
        // again.
        playStopButton.setEnabled(false);

        timerText.setText("00:00:00");

        SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);
        // The default URL applies when no station has been saved.
        String url = prefs.getString("current_station_url", "http://203.0.113.10:8000/stream");
        radioService.startPlayback(url);
    }

    /**
     * Runs before onCreate, so the rewritten configuration decides which resources the layout
     * uses. ui_force_mode 0 keeps the device values, 1 forces tablet sizes and 2 forces phone
     * sizes.
     */
    @Override
    public final void attachBaseContext(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE);
        int forceMode = prefs.getInt("ui_force_mode", 0);
        // Fall back to the old tablet toggle
        if (forceMode == 0 && prefs.getBoolean("force_tablet_mode", false)) forceMode = 1;

        if (forceMode == 1) {
            android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration());
            // A smallest width of 600 dp makes sw600dp-qualified resources match.
            config.smallestScreenWidthDp = 600;
            config.screenWidthDp = 800;
            config.screenHeightDp = 1200;
            // createConfigurationContext needs API 17, so below that the size override is skipped.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(config);
            }
        } else if (forceMode == 2) {
            android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration());
            config.smallestScreenWidthDp = 320;
            config.screenWidthDp = 360;
            config.screenHeightDp = 640;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(config);
            }
        }
        // Locale wrapping comes last, on top of any size override.
        super.attachBaseContext(LocaleHelper.applySavedLocale(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        RadioLog.info("MainActivity", "onCreate called");

        android.content.SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);

        if (!prefs.getBoolean("disclaimer_accepted", false)) {
            showDisclaimer(true);
        }

        lightTheme = prefs.getBoolean("light_theme", false);
        // setTheme has to run before super.onCreate and setContentView, or the inflated views
        // ignore it.
        setTheme(lightTheme ? R.style.Theme_RadioApp_Light : R.style.Theme_RadioApp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        playStopButton = findViewById(R.id.btnPlayStop);
        timerText = findViewById(R.id.tvTimer);
        statusText = findViewById(R.id.tvStatus);
        volumeSeekBar = findViewById(R.id.seekBarVolume);
        // Progress 80 is used when no volume has been saved.
        int savedVol = prefs.getInt("saved_volume_progress", 80);
        if (volumeSeekBar != null) volumeSeekBar.setProgress(savedVol);
        connectingIndicator = findViewById(R.id.progressBarConnecting);
        gifImage = findViewById(R.id.ivGif);
        audioVisualizer = findViewById(R.id.audioVisualizer);

        if (gifImage != null) {
            gifImage.setOnClickListener(new MainClickListener(this, 0));
        }

        View title = findViewById(R.id.tvTitle);
        if (title != null) {
            title.setOnLongClickListener(new MainLongClickListener(this, 0));
        }

        View holoIcon = findViewById(R.id.ivHoloIcon);
        if (holoIcon != null) {
            holoIcon.setOnLongClickListener(new MainLongClickListener(this, 1));
        }

        findViewById(R.id.btnMenu).setOnClickListener(new MainClickListener(this, 1));

        // Bind service
        Intent serviceIntent = new Intent(this, RadioService.class);
        // Starting the service as well as binding it means unbindService in onDestroy does not
        // stop it.
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Request notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
            if (PermissionHelper.checkNotificationPermission(this)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}
                );
            }
        }

        // Setup Play/Stop button
        playStopButton.setOnClickListener(new MainClickListener(this, 2));

        // Volume slider
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        // Auto-update old station IP
        String currentUrl = prefs.getString("current_station_url", "http://203.0.113.10:8000/stream");
        // One-time migration: any saved URL holding the old host is replaced with the default URL.
        // This run has already read its URL, so the change takes effect on later reads.
        if (currentUrl.contains("203.0.113.20")) {
            RadioLog.info("MainActivity", "Auto-updating old IP to new one");
            Toast.makeText(this, "Обновление IP-адреса Example Radio", Toast.LENGTH_SHORT).show();
            prefs.edit().putString("current_station_url", "http://203.0.113.10:8000/stream").apply();
        }
    }

    @Override
    public final void onDestroy() {
        // Stops the timer first, so no frame runs against a destroyed activity.
        isPlaying = false;
        uiHandler.removeCallbacks(timerRunnable);

        if (serviceBound && radioService != null) {
            // Clearing the callback keeps the service from reaching this activity after it is
            // gone; serviceBound=false prevents a second unbind.
            radioService.uiCallback = null;
            unbindService(serviceConnection);
            serviceBound = false;
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The G key starts playback when the radio is idle
        if (keyCode == KeyEvent.KEYCODE_G) {
            // The G key is consumed even when nothing starts, for example while already playing or
            // not yet bound.
            if (serviceBound && !RadioService.isPlaying) {
                startRadio();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);

        boolean currentTheme = prefs.getBoolean("light_theme", false);
        // On a theme change, recreate and return; the new instance runs its own onResume.
        if (lightTheme != currentTheme) {
            recreate();
            return;
        }

        // Show ad with a 2% chance per resume unless disabled
        if (!prefs.getBoolean("ads_disabled", false) && new Random().nextInt(100) < 2) {
            startActivity(new Intent(this, AdActivity.class));
        } else if (new Random().nextInt(100) < 3) {
            showCockDialog();
        }

        checkTimedEvents();
        // Syncs with the static service flag, which may have changed while the activity was
        // paused.
        if (RadioService.isPlaying) {
            updateUiPlaying();
        } else {
            updateUiStopped();
        }
    }

    /**
     * Updates all UI elements to reflect the "playing" state.
     */
    public final void updateUiPlaying() {
        // Returns early if the views were never found.
        if (playStopButton == null) return;

        // Check current station to update labels correctly on resume
        SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);
        String url = prefs.getString("current_station_url", "http://203.0.113.10:8000/stream");
        // The default URL, or any URL containing its host, counts as the official station and
        // picks the official label set.
        boolean isOfficial = url.equals("http://203.0.113.10:8000/stream") || url.contains("203.0.113.10");

        playStopButton.setText(isOfficial ? R.string.btn_stop : R.string.btn_stop_custom);
        playStopButton.setEnabled(true);
        // Local playback status takes priority over the station-based label.
        if (radioService != null && radioService.isLocalPlayback) {
            statusText.setText(R.string.local_playback_active);
        } else {
            statusText.setText(isOfficial ? R.string.status_playing : R.string.status_playing_custom);
        }
        connectingIndicator.setVisibility(View.INVISIBLE);

        isPlaying = true;
        // Removing before posting keeps repeated calls from queueing two copies of the runnable.
        uiHandler.removeCallbacks(timerRunnable);
        uiHandler.post(timerRunnable);

        // Picks a fresh image on every call, including each resume while playing.
        showRandomGif();

        if (audioVisualizer != null) {
            audioVisualizer.setPlaying(true);
        }
    }

    /**
     * Updates all UI elements to reflect the "stopped" state.
     */
    public final void updateUiStopped() {
        isPlaying = false;
        uiHandler.removeCallbacks(timerRunnable);

        if (gifImage != null) {
            gifImage.setVisibility(View.GONE);
            ImageView gifView = gifImage;
            // Clearing cancels any pending load and frees the image held for this view.
            Glide.with(this).clear(gifView);
        }

        if (audioVisualizer != null) {
            audioVisualizer.setPlaying(false);
        }

        SharedPreferences prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);
        String url = prefs.getString("current_station_url", "http://203.0.113.10:8000/stream");
        boolean isOfficial = url.equals("http://203.0.113.10:8000/stream") || url.contains("203.0.113.10");

        if (playStopButton != null) {
            // A non-empty custom label overrides both official and custom play labels; the stop
            // labels in updateUiPlaying have no such override.
            String customPlay = prefs.getString("custom_btn_play_text", "");
            if (!customPlay.isEmpty()) {
                playStopButton.setText(customPlay);
            } else {
                playStopButton.setText(isOfficial ? R.string.btn_play : R.string.btn_play_custom);
            }
            playStopButton.setEnabled(true);
        }
        if (statusText != null) {
            statusText.setText(isOfficial ? R.string.status_stopped : R.string.status_stopped_custom);
        }
        if (connectingIndicator != null) connectingIndicator.setVisibility(View.INVISIBLE);
    }
}
