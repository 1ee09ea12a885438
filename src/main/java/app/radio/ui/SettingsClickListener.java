/*
 * Click handler for the station settings screen, with mode choosing the action and owner and value
 * holding what it needs. Mode 0 saves a row's URL as the current station; mode 1 deletes a row's
 * URL unless it contains one of two built-in host markers; any other mode adds the text typed into
 * an EditText as a new station. Changes go to the activity's station list, then the adapter is
 * notified and the list saved, so the screen and the stored list match.
 */
package app.radio.ui;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.SettingsActivity;

import java.util.Locale;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Untyped so one class serves both cases: a StationListAdapter for modes 0 and 1, or the
     * SettingsActivity otherwise; a wrong pairing fails with ClassCastException at click time.
     */
    public final Object owner;
    /**
     * The row's URL string for modes 0 and 1, or the EditText to read from otherwise.
     */
    public final Object value;

    public SettingsClickListener(int i, Object owner, Object value) {
        this.mode = i;
        this.owner = owner;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object owner = this.owner;
        Object value = this.value;
        switch (mode) {
            case 0: {
                StationListAdapter adapter = (StationListAdapter) owner;
                String url = (String) value;
                // A null URL makes the click a no-op.
                if (url != null) {
                    SettingsActivity settingsActivity = (SettingsActivity) adapter.activity;
                    // apply() writes the preference asynchronously, so the toast shows without
                    // waiting for the disk write.
                    settingsActivity.prefs.edit().putString("current_station_url", url).apply();
                    Toast.makeText(settingsActivity, String.format(Locale.getDefault(), settingsActivity.getString(R.string.settings_toast_selected), url), 0).show();
                    // URLs containing neither marker also get a long warning toast after the short
                    // confirmation.
                    if (!url.contains("radio.example") && !url.contains("203.0.113.10")) {
                        Toast.makeText(settingsActivity, R.string.settings_custom_station_warning, 1).show();
                    }
                }
                break;
            }
            case 1: {
                StationListAdapter adapter = (StationListAdapter) owner;
                String url = (String) value;
                if (url != null) {
                    boolean containsHost = url.contains("radio.example");
                    boolean isBuiltIn = true;
                    if (!containsHost && !url.contains("203.0.113.10")) {
                        isBuiltIn = false;
                    }
                    SettingsActivity settingsActivity = (SettingsActivity) adapter.activity;
                    // The message defaults to the forbidden text and switches to the deleted text
                    // only on the removal path.
                    int messageId = R.string.settings_toast_delete_forbidden;
                    if (isBuiltIn) {
                        try {
                            // MediaPlayer.create returns null when the clip cannot be loaded, in
                            // which case the sound is skipped; otherwise the completion listener
                            // releases the player after it plays.
                            MediaPlayer mediaPlayerCreate = MediaPlayer.create(settingsActivity, R.raw.error);
                            if (mediaPlayerCreate != null) {
                                mediaPlayerCreate.setOnCompletionListener(new ReleasePlayerListener(7));
                                mediaPlayerCreate.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        settingsActivity.stations.remove(url);
                        adapter.notifyDataSetChanged();
                        settingsActivity.saveStations();
                        messageId = R.string.settings_toast_deleted;
                    }
                    Toast.makeText(settingsActivity, messageId, 0).show();
                }
                break;
            }
            default: {
                SettingsActivity settingsActivity = (SettingsActivity) owner;
                EditText editText = (EditText) value;
                // Trimming makes whitespace-only input count as empty, so it is ignored.
                String streamUrl = editText.getText().toString().trim();
                if (!streamUrl.isEmpty()) {
                    boolean containsHost = streamUrl.contains("radio.example");
                    boolean isBuiltIn = true;
                    if (!containsHost && !streamUrl.contains("203.0.113.10")) {
                        isBuiltIn = false;
                    }
                    // Custom URLs are not refused: after the error sound and warning dialog they
                    // are still added below.
                    if (!isBuiltIn) {
                        try {
                            MediaPlayer mediaPlayerCreate = MediaPlayer.create(settingsActivity, R.raw.error);
                            if (mediaPlayerCreate != null) {
                                mediaPlayerCreate.setOnCompletionListener(new ReleasePlayerListener(7));
                                mediaPlayerCreate.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new AlertDialog.Builder(settingsActivity).setTitle(R.string.settings_warning_title).setMessage(R.string.settings_warning_message).setPositiveButton(R.string.settings_warning_positive, null).show();
                    }
                    settingsActivity.stations.add(streamUrl);
                    settingsActivity.adapter.notifyDataSetChanged();
                    settingsActivity.saveStations();
                    // The field is cleared only after a successful add and save.
                    editText.setText("");
                }
                break;
            }
        }
    }
}
