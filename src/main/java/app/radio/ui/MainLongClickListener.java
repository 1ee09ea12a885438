/*
 * Long-press handler that opens the main activity's debug menu; every mode does the same and
 * returns true, so the press is consumed and no normal click follows.
 */
package app.radio.ui;

import android.view.View;

import com.galvedor.nrtcorp.MainActivity;

public final class MainLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainLongClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        switch (this.mode) {
            case 0: {
                this.activity.showDebugMenu();
                return true;
            }
            default: {
                this.activity.showDebugMenu();
                return true;
            }
        }
    }
}
