/*
 * Runnable that performs one of three main-screen actions on the main activity, chosen by mode: 0
 * recreates the activity, 1 shows a notice that local playback ended, and any other value pushes
 * the volume bar's position to the service player and refreshes the playing UI. It touches views
 * and shows dialogs, which Android allows only on the UI thread.
 */
package app.radio.ui;

import android.app.AlertDialog;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.RadioService;

import androidx.media3.exoplayer.ExoPlayer;

public final class MainActionTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActionTask(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.recreate();
                break;
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.local_playback_ended).setPositiveButton(R.string.error_ok, null).show();
                break;
            }
            default: {
                RadioService service = activity.radioService;
                if (service != null) {
                    // Progress is scaled to the player's 0..1 volume range, e.g. a progress of 75
                    // gives 0.75.
                    float progress = activity.volumeSeekBar.getProgress() / 100.0f;
                    ExoPlayer player = service.player;
                    if (player != null) {
                        player.setVolume(progress);
                    }
                }
                // The playing UI is refreshed even when there is no service or player.
                activity.updateUiPlaying();
                break;
            }
        }
    }
}
