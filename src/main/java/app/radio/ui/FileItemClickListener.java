/*
 * Handles a tap on an item of a list dialog and acts on the tapped string according to mode. Mode
 * 0 treats the string as a local file path and, when the main activity has a bound service,
 * switches that service from any stream to playing the file through its player. Any other mode
 * treats the string as a locale code, applies it, and reopens the main screen on top of a cleared
 * stack. Both branches dismiss the dialog.
 */
package app.radio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.RadioService;

import java.io.File;

import androidx.media3.common.MediaItem;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final AlertDialog dialog;
    public final int mode;
    /**
     * Labels behind the dialog list; the click position indexes straight into this array, so it
     * must be in the same order as the list shown.
     */
    public final String[] items;

    public FileItemClickListener(Activity activity, String[] strArr, AlertDialog dialog, int i) {
        this.mode = i;
        this.activity = activity;
        this.items = strArr;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        String[] items = this.items;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) activity;
                // If the service is unbound or not yet set, the tap only closes the dialog.
                if (mainActivity.serviceBound) {
                    RadioService radioService = mainActivity.radioService;
                    if (radioService != null) {
                        String path = items[i];
                        RadioLog.info("RadioService", "playLocalFile: " + path);
                        // Current playback is stopped before the player is reused; the local flag,
                        // zeroed start time and null stream URL then mark that no stream is
                        // active.
                        radioService.stopPlayback();
                        radioService.isLocalPlayback = true;
                        RadioService.playbackStartTime = 0L;
                        radioService.streamUrl = null;
                        Uri uriFromFile = Uri.fromFile(new File(path));
                        MediaItem.Builder builder = new MediaItem.Builder();
                        builder.setUri(uriFromFile);
                        radioService.player.setMediaItem(builder.build());
                        // prepare loads the item and setPlayWhenReady(true) starts it as soon as
                        // it is ready; only then is the service told playback has begun.
                        radioService.player.prepare();
                        radioService.player.setPlayWhenReady(true);
                        radioService.onPlaybackStarted();
                    }
                }
                dialog.dismiss();
                break;
            }
            default: {
                NewSettingsActivity newSettingsActivity = (NewSettingsActivity) activity;
                LocaleHelper.setLocale(newSettingsActivity, items[i]);
                dialog.dismiss();
                Intent intent = new Intent(newSettingsActivity, MainActivity.class);
                // NEW_TASK with CLEAR_TOP brings up the main screen and removes activities above
                // it, and finishing this activity afterwards keeps settings off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newSettingsActivity.startActivity(intent);
                newSettingsActivity.finish();
                break;
            }
        }
    }
}
