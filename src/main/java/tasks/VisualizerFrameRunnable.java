/*
 * Timer tick for the main screen. Each run sets timerText from the static session start, less the
 * bound service's closed pauses, then posts itself on uiHandler again one second later. It keeps
 * going until the activity stops playing.
 */
package tasks;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.RadioService;

/**
 * Runnable of the main screen picked by mode. Mode 10 is the play timer: while playing it shows
 * the session's time, less pauses, and runs again a second later.
 */
public final class VisualizerFrameRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public VisualizerFrameRunnable(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning here without posting again is what ends the loop.
        if (!activity.isPlaying) return;
        long start = RadioService.playbackStartTime;
        // A start of 0, as for local files, skips the update but keeps the loop going.
        if (start > 0) {
            RadioService service = activity.radioService;
            long paused = service != null ? service.pausedDuration : 0;
            activity.timerText.setText(MainActivity.formatTime(System.currentTimeMillis() - start - paused));
        }
        activity.uiHandler.postDelayed(this, 1000);
    }
}
