/*
 * MediaPlayer error callback that releases the failed player in every mode. Mode 0 does so
 * silently and returns true, marking the error handled; any other mode logs both codes first and
 * returns false, so MediaPlayer goes on to call its completion listener if one is set.
 */
package app.radio.ui;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int mode;

    public PlayerErrorListener(int i) {
        this.mode = i;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        switch (this.mode) {
            case 0: {
                mp.release();
                return true;
            }
            default: {
                RadioLog.error("RadioApp", "Fallback MediaPlayer error: " + what + ", " + extra);
                mp.release();
                return false;
            }
        }
    }
}
