/*
 * Abstract ConstraintLayout that also implements LayoutListener and is built from code alone.
 */
package app.ui.layout;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import layout.LayoutListener;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutListener {

    public static final int MODE_NONE = 0;

    protected BaseConstraintLayout(Context context) {
        // A null attribute set means no XML attributes are applied.
        super(context, null);
    }
}
