/*
 * Completion callback that releases the MediaPlayer once a clip finishes, freeing its native
 * resources. Every mode, including values above 6 such as the 7 used for error sounds on the
 * settings screen, takes the same release path, so the mode only tells instances apart.
 */
package app.radio.ui;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    public final int mode;

    public ReleasePlayerListener(int i) {
        this.mode = i;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mp) {
        switch (this.mode) {
            case 0:
                mp.release();
                break;
            case 1:
                mp.release();
                break;
            case 2:
                mp.release();
                break;
            case 3:
                mp.release();
                break;
            case 4:
                mp.release();
                break;
            case 5:
                mp.release();
                break;
            case 6:
                mp.release();
                break;
            default:
                mp.release();
                break;
        }
    }
}
