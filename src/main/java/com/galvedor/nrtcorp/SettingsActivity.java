/*
 * Settings screen. It builds the station list from a fixed default plus the JSON array saved under
 * "stations" and shows it through StationListAdapter. It also wires the add button and handles the
 * week-long no-password option. saveStations writes the whole current list back as JSON, default
 * included; the next load drops the repeated default again.
 */
package com.galvedor.nrtcorp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.radio.ui.SettingsClickListener;
import app.radio.ui.SettingsToastTask;
import app.radio.ui.StationListAdapter;

/**
 * Radio settings behind the password: the station list (select, delete, add) and the option to
 * skip the password for a week.
 */
public class SettingsActivity extends BaseScreenActivity {
    public static final String DEFAULT_STATION = "http://203.0.113.10:8000/stream";
    /**
     * 7 days × 24 h × 3600 s × 1000 ms.
     */
    public static final long WEEK_MS = 604800000L;

    public SharedPreferences prefs;
    public final ArrayList<String> stations = new ArrayList<>();
    public StationListAdapter adapter;

    @Override
    public int layoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("RadioPrefs", MODE_PRIVATE);

        // The default station is always first; the saved list follows it.
        stations.add(DEFAULT_STATION);
        // If the saved text is not a JSON array, only the default is listed; a failure partway
        // through the loop keeps the entries read so far.
        try {
            JSONArray saved = new JSONArray(prefs.getString("stations", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                // contains skips repeated entries, including the saved copy of the default.
                if (!stations.contains(saved.getString(i))) stations.add(saved.getString(i));
            }
        } catch (JSONException ignored) {
        }
        adapter = new StationListAdapter(this, this, stations);
        ((ListView) findViewById(R.id.listStations)).setAdapter(adapter);

        EditText newStation = findViewById(R.id.etNewStation);
        findViewById(R.id.btnAddStation).setOnClickListener(new SettingsClickListener(2, this, newStation));

        CheckBox noPassword = findViewById(R.id.cbNoPassword);
        // Shown checked only while the flag is set and less than a week has passed. Example: set 8
        // days ago, the flag is still true but the box shows unchecked.
        noPassword.setChecked(prefs.getBoolean("no_password", false)
                && System.currentTimeMillis() - prefs.getLong("no_password_set_time", 0L) < WEEK_MS);
        // Attached after setChecked, so showing the saved state does not rewrite the timestamp.
        noPassword.setOnCheckedChangeListener((box, checked) -> {
            // Every change, on or off, restarts the week from now.
            prefs.edit().putBoolean("no_password", checked)
                    .putLong("no_password_set_time", System.currentTimeMillis()).apply();
            if (checked) {
                Handler handler = new Handler(Looper.getMainLooper());
                for (int i = 0; i < 3; i++) {
                    // Three tasks with indexes 0 to 2 run at 0, 2500 and 5000 ms.
                    handler.postDelayed(new SettingsToastTask(this, i), i * 2500L);
                }
            }
        });
    }

    public void saveStations() {
        prefs.edit().putString("stations", new JSONArray(stations).toString()).apply();
    }
}
