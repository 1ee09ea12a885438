/*
 * Displays the station URL last saved as current_station_url, or a default stream when none is
 * saved, with a back button.
 */
package com.galvedor.nrtcorp;

import android.os.Bundle;
import android.widget.TextView;

/**
 * How to listen on a PC: the current station URL to open in a desktop player.
 */
public class How2PcActivity extends BaseScreenActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_how2pc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback equals SettingsActivity.DEFAULT_STATION.
        String url = getSharedPreferences("RadioPrefs", MODE_PRIVATE)
                .getString("current_station_url", "http://203.0.113.10:8000/stream");
        ((TextView) findViewById(R.id.tvStationUrl)).setText(url);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
