/*
 * Runnable that reports a playback failure on the main activity: it plays the error sound,
 * switches the UI to stopped, then shows a non-cancelable alert describing the error. The
 * description is picked from the MediaPlayer error constants, and both raw codes are appended in
 * parentheses.
 */
package app.radio.ui;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;

public final class PlaybackErrorDialog implements Runnable {
    public final MainActivity activity;
    public final int errorCode;
    public final int extraCode;

    public PlaybackErrorDialog(MainActivity mainActivity, int errorCode) {
        this.activity = mainActivity;
        this.errorCode = errorCode;
        // Only the main code comes from the caller; the extra code is fixed at -1.
        this.extraCode = -1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        activity.playErrorSound();
        activity.updateUiStopped();
        // Example: code 100 (MEDIA_ERROR_SERVER_DIED) with extra -1 matches none of the extra
        // constants, falls to the server-died text, and is shown as "(100, -1)".
        int what = this.errorCode;
        int extra = this.extraCode;
        String str;
        // Known extra codes are checked before MEDIA_ERROR_SERVER_DIED, so they take priority.
        if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
            str = "Сервер сбросил соединение (Low-level error)";
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            str = "Формат не поддерживается (Unsupported)";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            str = "Неверный формат потока (Malformed)";
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            str = "Ошибка сети (IO Error)";
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            str = "Превышено время ожидания (Timed out)";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            str = "Сервер вещания недоступен (Server Died)";
        } else {
            str = "Неизвестная ошибка";
        }
        // Without cancel, the dialog closes only through its buttons; the neutral button hands off
        // to DialogActionListener mode 3.
        new AlertDialog.Builder(activity).setTitle(R.string.error_title).setMessage(activity.getString(R.string.error_message) + "\n\nДетали: " + str + " (" + what + ", " + extra + ")").setPositiveButton(R.string.error_ok, null).setNeutralButton("Логи", new DialogActionListener(activity, 3)).setCancelable(false).show();
    }
}
