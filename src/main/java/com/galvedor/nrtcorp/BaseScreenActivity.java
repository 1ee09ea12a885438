/*
 * Base for the settings sub-screens. It applies the saved language to the base context, then the
 * saved light or dark theme, then the layout that each subclass names in layoutId.
 */
package com.galvedor.nrtcorp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.radio.ui.LocaleHelper;

/**
 * The small screens opened from settings: the saved language and theme, then their layout.
 */
public abstract class BaseScreenActivity extends Activity {

    public abstract int layoutId();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean light = getSharedPreferences("RadioPrefs", MODE_PRIVATE).getBoolean("light_theme", false);
        // setTheme must come before super.onCreate and setContentView; otherwise the views are
        // inflated with the old theme.
        setTheme(light ? R.style.Theme_RadioApp_Light : R.style.Theme_RadioApp);
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
    }
}
