/*
 * Runnable that shows one of three short toasts on the settings activity, chosen by mode 0, 1 or
 * any other value. The texts are consecutive parts of one notice, so they read correctly only when
 * run in mode order.
 */
package app.radio.ui;

import android.widget.Toast;

import com.galvedor.nrtcorp.SettingsActivity;

public final class SettingsToastTask implements Runnable {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsToastTask(SettingsActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Toast.makeText(activity, "Эта настройка держится всего 1 неделю...", 0).show();
                break;
            }
            case 1: {
                Toast.makeText(activity, "...так что по окончанию срока вам надо будет снова вводить пароль!", 0).show();
                break;
            }
            default: {
                Toast.makeText(activity, "...Выбранные станции не сбросятся.", 0).show();
                break;
            }
        }
    }
}
