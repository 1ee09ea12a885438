/*
 * Click handler for the rows of the settings screen, with one instance per row and an action code
 * choosing the behavior. Rows can close the screen, open the feedback, log, language, label and
 * visualizer dialogs, gate settings behind a password, toggle the theme, or launch other
 * activities. Dialogs built here hand the activity and their input views to
 * FeedbackDialogListener, PasswordDialogListener, FileItemClickListener or VisualizerSaveListener,
 * which apply the choice on click. Settings come from activity.preferences, except the language,
 * which is read from the RadioPrefs file.
 */
package app.radio.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedor.nrtcorp.ChatActivity;
import com.galvedor.nrtcorp.How2PcActivity;
import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.SettingsActivity;

import java.util.Locale;

public final class SettingsItemListener implements View.OnClickListener {
    public final int action;
    public final NewSettingsActivity activity;

    public SettingsItemListener(NewSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        NewSettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1: {
                String[] choices = {activity.getString(R.string.feedback_choice_trb),
                        activity.getString(R.string.feedback_choice_nrt)};
                // The negative button has a null listener, so it only dismisses. The items use
                // action 0, where the item index chooses the recipient.
                new AlertDialog.Builder(activity).setTitle(R.string.feedback_dialog_title)
                        .setItems(choices, new FeedbackDialogListener(activity, 0))
                        .setNegativeButton(R.string.dialog_password_cancel, null).show();
                return;
            }
            case 2: {
                String versionName;
                try {
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    RadioLog.errorWithException("NewSettings", "Error getting version", e);
                    // The fallback still lets the update page open, with the literal unknown as
                    // the version parameter.
                    versionName = "unknown";
                }
                String updateUrl = "https://updates.example/update.php?version=" + versionName;
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(updateUrl)));
                return;
            }
            case 3:
                activity.handleExtraAction();
                return;
            case 4: {
                boolean noPassword = activity.preferences.getBoolean("no_password", false);
                // Skipping the password needs both the flag and a set time within 604800000 ms,
                // which is 7 × 24 × 3600 × 1000. With the default set time of 0 the elapsed time
                // is enormous, so the flag alone never skips the password.
                long setTime = activity.preferences.getLong("no_password_set_time", 0L);
                // Password-free access lasts one week
                if (noPassword && System.currentTimeMillis() - setTime < 604800000L) {
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                } else {
                    // This EditText is shared with PasswordDialogListener, which reads its text
                    // only when the Open button is clicked.
                    EditText input = new EditText(activity);
                    input.setHint(R.string.dialog_password_hint);
                    new AlertDialog.Builder(activity).setTitle(R.string.dialog_password_title)
                            .setMessage(R.string.dialog_password_message).setView(input)
                            .setPositiveButton(R.string.dialog_password_open, new PasswordDialogListener(activity, input, 0))
                            .setNegativeButton(R.string.dialog_password_cancel, null).show();
                }
                return;
            }
            case 5: {
                boolean lightTheme = activity.preferences.getBoolean("light_theme", false);
                activity.preferences.edit().putBoolean("light_theme", !lightTheme).apply();
                // recreate rebuilds the activity so the flipped flag can take effect at once.
                activity.recreate();
                return;
            }
            case 6: {
                EditText input = new EditText(activity);
                input.setHint(R.string.customization_dialog_hint);
                String stationUrl = activity.preferences.getString("current_station_url", "http://203.0.113.10:8000/stream");
                // The default label depends on the current station: the default station address,
                // or any URL containing its host, gets btn_play, and any other station gets
                // btn_play_custom. A saved custom_btn_play_text overrides both.
                String defaultText = activity.getString(stationUrl.equals("http://203.0.113.10:8000/stream")
                        || stationUrl.contains("203.0.113.10") ? R.string.btn_play : R.string.btn_play_custom);
                input.setText(activity.preferences.getString("custom_btn_play_text", defaultText));
                new AlertDialog.Builder(activity).setTitle(R.string.customization_dialog_title).setView(input)
                        .setPositiveButton(R.string.error_ok, new PasswordDialogListener(activity, input, 1))
                        .setNegativeButton(R.string.dialog_password_cancel, null).show();
                return;
            }
            case 7: {
                String[] languageNames = {"Русский", "Умный юридический язык", "English", "*Язык G", "Ultra G",
                        "Latviešu"};
                // Codes line up by index with languageNames, and the loop below relies on both
                // arrays having six entries.
                String[] languageCodes = {"ru", "kk", "en", "tg", "uz", "lv"};
                String language = Locale.getDefault().getLanguage();
                String selected = activity.getSharedPreferences("RadioPrefs", 0)
                        .getString("Locale.Helper.Selected.Language", language);
                // If the saved code matches none of the six codes, index 0 stays checked.
                int checked = 0;
                for (int k = 0; k < 6; k++) {
                    if (languageCodes[k].equals(selected)) {
                        checked = k;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.lang_dialog_title);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                ListView list = new ListView(activity);
                list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, languageNames));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(checked, true);
                // A width of -1 is MATCH_PARENT, and a height of 0 with weight 1 lets the list
                // fill the layout's remaining height.
                layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                builder.setView(layout);
                // The dialog is created before the item listener is attached because
                // FileItemClickListener receives it along with the code array.
                AlertDialog dialog = builder.create();
                list.setOnItemClickListener(new FileItemClickListener(activity, languageCodes, dialog, 1));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.dialog_password_cancel),
                        new NoOpDialogListener());
                dialog.show();
                return;
            }
            case 8:
                activity.startActivity(new Intent(activity, ChatActivity.class));
                return;
            case 9:
                activity.startActivity(new Intent(activity, How2PcActivity.class));
                return;
            case 10: {
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Converts 16 dp to pixels using the screen density, so a density of 2.0 gives 32
                // px.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 16.0F);
                layout.setPadding(padding, padding, padding, padding);
                TextView description = new TextView(activity);
                description.setText(R.string.settings_item_visualizer_disc);
                description.setTextSize(14.0F);
                description.setTextColor(-8355712);
                description.setPadding(0, 0, 0, (int) (activity.getResources().getDisplayMetrics().density * 8.0F));
                layout.addView(description);
                CheckBox enabledBox = new CheckBox(activity);
                enabledBox.setText(R.string.visualizer_enabled_checkbox);
                // When unset, the defaults are enabled true and rainbow false. The checkbox states
                // are stored only through VisualizerSaveListener on OK, so Cancel discards them.
                enabledBox.setChecked(activity.preferences.getBoolean("visualizer_enabled", true));
                layout.addView(enabledBox);
                CheckBox rainbowBox = new CheckBox(activity);
                rainbowBox.setText(R.string.visualizer_rainbow_checkbox);
                rainbowBox.setChecked(activity.preferences.getBoolean("visualizer_rainbow", false));
                layout.addView(rainbowBox);
                new AlertDialog.Builder(activity).setTitle(R.string.visualizer_dialog_title).setView(layout)
                        .setPositiveButton(R.string.error_ok, new VisualizerSaveListener(activity, enabledBox, rainbowBox))
                        .setNegativeButton(R.string.dialog_password_cancel, null).show();
                return;
            }
            case 11:
                try {
                    MediaPlayer player = MediaPlayer.create(activity, R.raw.aud11);
                    if (player != null) {
                        player.setOnCompletionListener(new ReleasePlayerListener(4));
                        player.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast shows whether or not the sound could be created.
                Toast.makeText(activity, R.string.hack_not_finished, Toast.LENGTH_SHORT).show();
                return;
            // Any code not matched above opens the log viewer.
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.settings_item_logs);
                TextView logView = new TextView(activity);
                // The log text is captured once when the dialog opens, so later entries appear
                // only after reopening it.
                logView.setText(RadioLog.getLogText());
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 16.0F);
                logView.setPadding(padding, padding, padding, padding);
                logView.setTextSize(12.0F);
                logView.setTextIsSelectable(true);
                logView.setTypeface(Typeface.MONOSPACE);
                ScrollView scroll = new ScrollView(activity);
                scroll.addView(logView);
                builder.setView(scroll);
                builder.setPositiveButton(R.string.error_ok, null);
                // Both buttons reuse FeedbackDialogListener: code 1 clears the log, and code 2,
                // like any code other than 0 and 1, copies it.
                builder.setNeutralButton(R.string.logs_clear_btn, new FeedbackDialogListener(activity, 1));
                builder.setNegativeButton(R.string.logs_copy_btn, new FeedbackDialogListener(activity, 2));
                builder.show();
                return;
            }
        }
    }
}
