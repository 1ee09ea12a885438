/*
 * Handles the positive button of two text-input dialogs. With action 0 it checks the trimmed entry
 * against a password derived from the current date and opens SettingsActivity on a match; on a
 * miss it escalates feedback using the activity's wrongPasswordAttempts counter. With any other
 * code it saves the entry as the play-button label. The counter lives on the activity, so it
 * carries across dialogs for as long as that activity instance lives.
 */
package app.radio.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PasswordDialogListener implements DialogInterface.OnClickListener {
    public final NewSettingsActivity activity;
    public final EditText input;
    public final int action;

    public PasswordDialogListener(NewSettingsActivity activity, EditText input, int action) {
        this.action = action;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        EditText field = this.input;
        NewSettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                String input = field.getText().toString().trim();
                // The password is today's date (ddMMyyyy) encoded as Base64
                String today = new SimpleDateFormat("ddMMyyyy", Locale.US).format(new Date());
                // Eight ASCII digits encode to 12 Base64 characters ending in one '=' pad. NO_WRAP
                // keeps a trailing newline out, so equals can match the trimmed input.
                String correctPass = Base64.encodeToString(today.getBytes(), Base64.NO_WRAP);

                if (input.equals(correctPass)) {
                    // Resetting on success means a later failure starts again at the first tier.
                    activity.wrongPasswordAttempts = 0;
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                } else {
                    try {
                        MediaPlayer mp = MediaPlayer.create(activity, R.raw.error);
                        if (mp != null) {
                            mp.setOnCompletionListener(new ReleasePlayerListener(6));
                            mp.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tiers go by the count after this increment: attempt 1 shows a short
                    // wrong-password toast, attempts 2 to 4 show a hint and play a sound, and
                    // attempt 5 and every later one copies the expected password and shows it. The
                    // error sound above plays on every failure.
                    activity.wrongPasswordAttempts++;
                    if (activity.wrongPasswordAttempts >= 5) {
                        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cb != null) {
                            cb.setPrimaryClip(ClipData.newPlainText("RadioPassword", correctPass));
                        }
                        // The password is substituted into the localized resource string through
                        // String.format.
                        String msg = String.format(Locale.getDefault(), activity.getString(R.string.dialog_password_copied_toast), correctPass);
                        try {
                            MediaPlayer mpOmg = MediaPlayer.create(activity, R.raw.aud11);
                            if (mpOmg != null) {
                                mpOmg.setOnCompletionListener(new ReleasePlayerListener(4));
                                mpOmg.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else if (activity.wrongPasswordAttempts >= 2) {
                        Toast.makeText(activity, R.string.dialog_password_hint_toast, Toast.LENGTH_LONG).show();
                        try {
                            MediaPlayer mp2 = MediaPlayer.create(activity, R.raw.aud14);
                            if (mp2 != null) {
                                mp2.setOnCompletionListener(new ReleasePlayerListener(5));
                                mp2.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, R.string.dialog_password_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            default:
                String t = field.getText().toString().trim();
                // Trimming makes whitespace-only input count as empty, so the saved label stays
                // unchanged.
                if (!t.isEmpty()) {
                    activity.preferences.edit().putString("custom_btn_play_text", t).apply();
                    Toast.makeText(activity, R.string.settings_saved, Toast.LENGTH_SHORT).show();
                }
        }
    }
}
