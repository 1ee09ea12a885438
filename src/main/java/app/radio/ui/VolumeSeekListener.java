/*
 * Applies the volume slider's position to the bound service's player and saves that position in
 * preferences. The volume changes only when a service is bound and its player exists; the position
 * is saved on every change regardless.
 */
package app.radio.ui;

import android.widget.SeekBar;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.RadioService;

import androidx.media3.exoplayer.ExoPlayer;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public VolumeSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        MainActivity activity = this.activity;
        if (activity.serviceBound && activity.radioService != null) {
            // Progress maps linearly to the player's volume scale, so progress 75 gives 0.75.
            float f = i / 100.0f;
            RadioService radioService = activity.radioService;
            ExoPlayer player = radioService.player;
            if (player != null) player.setVolume(f);
        }
        // Saved on every change, including while no service is bound.
        activity.getSharedPreferences("RadioPrefs", 0).edit().putInt("saved_volume_progress", i).apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
