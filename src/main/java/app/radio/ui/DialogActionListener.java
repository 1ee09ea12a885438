/*
 * Turns dialog button and list clicks into app actions, with the constructor's mode number
 * deciding which branch runs. Mode 0 records that the disclaimer was accepted, mode 1 dispatches
 * the chosen position of a multi-item list, mode 2 reopens the disclaimer, and mode 3 builds a log
 * viewer whose buttons create new listeners in modes 4 (clear) and 5 (copy). Any mode not matched
 * by a case, including 5, copies the log text to the clipboard. Most branches read or write the
 * same "RadioPrefs" preferences file.
 */
package app.radio.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedor.nrtcorp.AdActivity;
import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; fixed for the listener's lifetime.
     */
    public final int mode;
    public final MainActivity activity;

    public DialogActionListener(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        // The dialog's own button index i is ignored in every mode except 1, where it is the
        // chosen list position.
        switch (mode) {
            case 0:
                // Mode 0 is private preferences (MODE_PRIVATE); apply() writes asynchronously, so
                // the flag is visible in memory at once but may not yet be on disk.
                activity.getSharedPreferences("RadioPrefs", 0).edit().putBoolean("disclaimer_accepted", true).apply();
                break;
            case 1:
                SharedPreferences sharedPreferences = activity.getSharedPreferences("RadioPrefs", 0);
                // Read before dispatching, but only positions 9 and 10 use it; when no URL is
                // stored the built-in default is tested.
                String string = sharedPreferences.getString("current_station_url", "http://203.0.113.10:8000/radio");
                if (i == 0) {
                    activity.show1356Dialog();
                    return;
                } else if (i == 1) {
                    activity.showCockDialog();
                    return;
                } else if (i == 2) {
                    activity.show3AmDialog();
                    return;
                } else if (i == 3) {
                    activity.showSmokingDialog();
                    return;
                } else if (i == 4) {
                    RadioLog.info("MainActivity", "Playing secret sound");
                    try {
                        // MediaPlayer.create returns null if the resource cannot be prepared, so
                        // the null check skips playback rather than throwing.
                        MediaPlayer player = MediaPlayer.create(activity, R.raw.aud11);
                        if (player != null) {
                            player.setOnCompletionListener(new ReleasePlayerListener(2));
                            player.start();
                        }
                    } catch (Exception e) {
                        RadioLog.errorWithException("MainActivity", "Error playing secret sound", e);
                    }
                    // Shown whether or not the sound started; duration 1 is Toast.LENGTH_LONG,
                    // while 0 elsewhere is LENGTH_SHORT.
                    Toast.makeText(activity, "В релизной версии так нельзя сделать.", 1).show();
                    return;
                } else if (i == 5) {
                    activity.startActivity(new Intent(activity, AdActivity.class));
                    return;
                } else if (i == 6) {
                    sharedPreferences.edit().putLong("total_listening_time", 0L).apply();
                    Toast.makeText(activity, "Listening time reset to 0!", 0).show();
                    return;
                } else if (i == 7) {
                    // Toggle: reads the current flag with false as default and stores its
                    // negation.
                    boolean rainbow = !sharedPreferences.getBoolean("visualizer_rainbow", false);
                    sharedPreferences.edit().putBoolean("visualizer_rainbow", rainbow).apply();
                    Toast.makeText(activity, "Rainbow Mode: " + rainbow, 0).show();
                    return;
                } else if (i == 8) {
                    int currentMode = sharedPreferences.getInt("ui_force_mode", 0);
                    // A legacy force_tablet_mode flag counts as mode 1 when ui_force_mode is still
                    // 0, so the cycle continues from tablet.
                    if (currentMode == 0 && sharedPreferences.getBoolean("force_tablet_mode", false)) {
                        currentMode = 1;
                    }
                    // Cycles 0 (auto) to 1 (tablet) to 2 (phone) and back to 0; for example,
                    // stored 0 with force_tablet_mode true gives current 1 and next 2, which also
                    // clears force_tablet_mode.
                    int nextMode = (currentMode + 1) % 3;
                    sharedPreferences.edit().putInt("ui_force_mode", nextMode).putBoolean("force_tablet_mode", nextMode == 1).apply();
                    Toast.makeText(activity, "UI Mode: " + (nextMode == 1 ? "FORCE TABLET" : nextMode == 2 ? "FORCE PHONE" : "AUTO") + "\nRestarting...", 0).show();
                    // Runs the follow-up task on the main thread half a second later, leaving the
                    // toast time to appear and the preference write time to be applied.
                    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new MainActionTask(activity, 0), 500L);
                    return;
                } else if (i == 9) {
                    // test the stored station URL as it is
                } else if (i == 10) {
                    // test only the server root of the stored station URL
                    try {
                        java.net.URL url = new java.net.URL(string);
                        int port = url.getPort();
                        string = url.getProtocol() + "://" + url.getHost() + (port != -1 ? ":" + port : "") + "/";
                    } catch (Exception unused) {
                    }
                } else if (i == 11) {
                    // Same toggle pattern as the rainbow flag.
                    boolean adsDisabled = !sharedPreferences.getBoolean("ads_disabled", false);
                    sharedPreferences.edit().putBoolean("ads_disabled", adsDisabled).apply();
                    Toast.makeText(activity, "Ads Disabled: " + adsDisabled, 0).show();
                    return;
                } else {
                    // Positions outside 0 to 11 do nothing.
                    break;
                }
                // Only positions 9 and 10 reach this point. Each test creates its own
                // single-thread executor, whose thread ends once the test has run.
                Toast.makeText(activity, "Testing connection to " + string + "...", 0).show();
                java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
                executor.execute(new StreamCheckTask(activity, string, 1));
                // shutdown lets the already-submitted check finish but accepts no further tasks.
                executor.shutdown();
                break;
            case 2:
                // The false argument is passed through to showDisclaimer, as from the About
                // dialog's neutral button.
                activity.showDisclaimer(false);
                break;
            case 3:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.settings_item_logs);
                TextView textView = new TextView(activity);
                textView.setText(RadioLog.getLogText());
                // 16 dp in pixels; at density 2.0 this gives 32 px of padding on every side.
                int padding = (int) (16.0f * activity.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(12.0f);
                // Selectable text lets the user copy part of the log directly, beside the copy-all
                // button.
                textView.setTextIsSelectable(true);
                textView.setTypeface(Typeface.MONOSPACE);
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(textView);
                builder.setView(scrollView);
                // A null listener makes OK simply dismiss the dialog.
                builder.setPositiveButton(R.string.error_ok, null);
                builder.setNeutralButton(R.string.logs_clear_btn, new DialogActionListener(activity, 4));
                builder.setNegativeButton(R.string.logs_copy_btn, new DialogActionListener(activity, 5));
                builder.show();
                break;
            case 4:
                // Holds the RadioLog class lock while clearing the shared log list.
                synchronized (RadioLog.class) {
                    RadioLog.logs.clear();
                }
                Toast.makeText(activity, R.string.toast_logs_cleared, 0).show();
                break;
            default:
                // If the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("RadioApp Logs", RadioLog.getLogText()));
                    Toast.makeText(activity, R.string.toast_logs_copied, 0).show();
                }
                break;
        }
    }
}
