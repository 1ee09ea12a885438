/*
 * Settings hub screen. onCreate applies the stored theme, inflates the layout and wires each row
 * to a SettingsItemListener distinguished only by an integer code. loadFact shows a random entry
 * from the facts.json asset in the selected language, and tapping the fact card runs it again
 * through handleExtraAction. attachBaseContext applies the same screen-size override and saved
 * locale as MainActivity.
 */
package com.galvedor.nrtcorp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Random;

import app.radio.ui.LocaleHelper;
import app.radio.ui.RadioLog;
import app.radio.ui.SettingsItemListener;

import org.json.JSONArray;

public class NewSettingsActivity extends Activity {
    public static final int DEFAULT_INDEX;
    public SharedPreferences preferences;
    /**
     * Starts at zero.
     */
    public int wrongPasswordAttempts = DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it as a JSON object
     * keyed by language code. Each key holds an array of fact strings.
     */
    public final void loadFact() {
        TextView txtFact = findViewById(R.id.tvFact);
        if (txtFact == null) return;
        try {
            InputStream is = getAssets().open("facts.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8 before parsing.
            String json = new String(buffer, "UTF-8");
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            String currentLang = java.util.Locale.getDefault().getLanguage();
            String selectedLang = getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE).getString("Locale.Helper.Selected.Language", currentLang);
            // The saved language wins over the device language, and "ru" is used when the JSON
            // lacks that key. Example: saved "de" with no "de" key in the file gives the "ru"
            // array.
            String langKey = jsonObject.has(selectedLang) ? selectedLang : "ru";
            JSONArray array = jsonObject.getJSONArray(langKey);
            java.util.List<String> facts = new java.util.ArrayList<>();
            for (int i = DEFAULT_INDEX; i < array.length(); i++) {
                facts.add(array.getString(i));
            }
            // An empty array leaves the current text unchanged.
            if (!facts.isEmpty()) {
                int randomIndex = new Random().nextInt(facts.size());
                txtFact.setText(facts.get(randomIndex));
            }
        } catch (Exception e) {
            RadioLog.errorWithException("NewSettings", "Error loading facts", e);
            txtFact.setText(R.string.fact_default_fallback);
        }
    }

    /** The fact card's tap: another fact. */
    public final void handleExtraAction() {
        loadFact();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        android.content.SharedPreferences prefs = newBase.getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE);
        int forceMode = prefs.getInt("ui_force_mode", 0);
        // Same legacy tablet flag handling as MainActivity: mode 0 plus the old boolean becomes
        // mode 1.
        if (forceMode == 0 && prefs.getBoolean("force_tablet_mode", false)) forceMode = 1;

        if (forceMode == 1) {
            android.content.res.Configuration config = new android.content.res.Configuration(newBase.getResources().getConfiguration());
            config.smallestScreenWidthDp = 600;
            config.screenWidthDp = 800;
            config.screenHeightDp = 1200;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBase = newBase.createConfigurationContext(config);
            }
        } else if (forceMode == 2) {
            android.content.res.Configuration config = new android.content.res.Configuration(newBase.getResources().getConfiguration());
            config.smallestScreenWidthDp = 320;
            config.screenWidthDp = 360;
            config.screenHeightDp = 640;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBase = newBase.createConfigurationContext(config);
            }
        }
        // Locale wrapping comes last, on top of any size override.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        preferences = getSharedPreferences("RadioPrefs", MODE_PRIVATE);
        // The theme must be set before super.onCreate so the inflated layout uses it.
        setTheme(preferences.getBoolean("light_theme", false) ? R.style.Theme_RadioApp_Light : R.style.Theme_RadioApp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsettings);

        // Each row gets its own code, from 0 to 12; code 3 is kept for the fact card below.
        findViewById(R.id.btnBack).setOnClickListener(new SettingsItemListener(this, 0));
        findViewById(R.id.itemRadio).setOnClickListener(new SettingsItemListener(this, 4));
        findViewById(R.id.itemTheme).setOnClickListener(new SettingsItemListener(this, 5));
        findViewById(R.id.itemCustomization).setOnClickListener(new SettingsItemListener(this, 6));
        findViewById(R.id.itemLang).setOnClickListener(new SettingsItemListener(this, 7));
        findViewById(R.id.itemChat).setOnClickListener(new SettingsItemListener(this, 8));
        findViewById(R.id.listenOnPC).setOnClickListener(new SettingsItemListener(this, 9));
        findViewById(R.id.itemVisualizer).setOnClickListener(new SettingsItemListener(this, 10));
        findViewById(R.id.itemHack).setOnClickListener(new SettingsItemListener(this, 11));
        findViewById(R.id.itemLogs).setOnClickListener(new SettingsItemListener(this, 12));
        findViewById(R.id.itemFeedback).setOnClickListener(new SettingsItemListener(this, 1));
        findViewById(R.id.itemUpdate).setOnClickListener(new SettingsItemListener(this, 2));

        // Shows a first fact right away; later taps replace it.
        loadFact();
        
        View factCard = findViewById(R.id.tvFact);
        // The listener goes on the parent so the whole card responds. The instanceof check skips a
        // parent that is a ViewParent but not a View.
        if (factCard != null && factCard.getParent() instanceof View) {
            ((View)factCard.getParent()).setOnClickListener(new SettingsItemListener(this, 3));
        }
    }
}
