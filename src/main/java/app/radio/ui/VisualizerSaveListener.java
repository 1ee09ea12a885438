/*
 * Saves the two visualizer checkboxes when OK is clicked in the dialog that SettingsItemListener
 * builds, then confirms with a short toast.
 */
package app.radio.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.R;

public final class VisualizerSaveListener implements DialogInterface.OnClickListener {
    public final NewSettingsActivity activity;
    public final CheckBox enabledBox;
    public final CheckBox rainbowBox;

    public VisualizerSaveListener(NewSettingsActivity activity, CheckBox enabledBox, CheckBox rainbowBox) {
        this.activity = activity;
        this.enabledBox = enabledBox;
        this.rainbowBox = rainbowBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewSettingsActivity activity = this.activity;
        // Both values go through one editor and a single apply, so they are written together in
        // one asynchronous commit.
        android.content.SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putBoolean("visualizer_enabled", this.enabledBox.isChecked());
        edit.putBoolean("visualizer_rainbow", this.rainbowBox.isChecked()).apply();
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, R.string.settings_saved, 0).show();
    }
}
