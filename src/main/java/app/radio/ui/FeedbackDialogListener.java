/*
 * Handles clicks from settings dialogs, with the action code given at construction choosing the
 * job. Code 0 opens an email chooser for the picked list item. Code 1 empties the RadioLog buffer.
 * Any other code copies the log text to the clipboard.
 */
package app.radio.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.R;

public final class FeedbackDialogListener implements DialogInterface.OnClickListener {
    public final NewSettingsActivity activity;
    public final int action;

    public FeedbackDialogListener(NewSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        NewSettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                // For action 0 this is the item listener of a two-entry list, so which is the item
                // index: 0 picks the first address and any other index picks the second.
                String addr = (which == 0) ? "developer@app.example" : "station@radio.example";

                Intent intent = new Intent("android.intent.action.SENDTO");
                // A bare mailto: URI limits the matching apps to email senders, while the
                // recipient itself goes in the EXTRA_EMAIL array.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", new String[]{addr});
                intent.putExtra("android.intent.extra.SUBJECT", "App Feedback");
                try {
                    activity.startActivity(Intent.createChooser(intent, "Send Email..."));
                } catch (Exception ignored) {
                    Toast.makeText(activity, "На вашем устройстве не найден почтовый клиент", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                // Clearing under the RadioLog class lock keeps it from interleaving with other
                // code that synchronizes on the same class.
                synchronized (RadioLog.class) {
                    RadioLog.logs.clear();
                }
                Toast.makeText(activity, R.string.toast_logs_cleared, Toast.LENGTH_SHORT).show();
                return;
            default:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // If getSystemService returns null, nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("RadioApp Logs", RadioLog.getLogText()));
                    Toast.makeText(activity, R.string.toast_logs_copied, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
