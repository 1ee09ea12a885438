/*
 * Stores the chosen language code in the "RadioPrefs" preferences and builds a context whose
 * configuration uses that language. A screen that passes its base context through applySavedLocale
 * shows its resources in the saved language.
 */
package app.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language picked in settings and applies it to each screen's base context.
 */
public final class LocaleHelper {
    public static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static void setLocale(Activity activity, String language) {
        activity.getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        // Only the default Locale changes here; screens already shown keep their resources until
        // their base context is built again.
        Locale.setDefault(new Locale(language));
    }

    /** Returns the context with the saved language, or the context as it is when none is saved. */
    public static Context applySavedLocale(Context context) {
        String language = context.getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE)
                .getString(SELECTED_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // The configuration is copied so that the base context's own configuration is left as it
        // was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
