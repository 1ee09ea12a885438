/*
 * Click listener that does nothing, for buttons that should only dismiss the dialog.
 */
package app.radio.ui;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog dismisses itself
    }
}
