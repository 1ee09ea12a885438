/*
 * Shows the activity_ad layout under the saved theme and language, and closes when its button is
 * tapped.
 */
package com.galvedor.nrtcorp;

import android.os.Bundle;

/**
 * The app's own ad screen: a placeholder image and a close button. No ad network is called.
 */
public class AdActivity extends BaseScreenActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button exists only after super.onCreate has set the layout.
        findViewById(R.id.btnCloseAd).setOnClickListener(v -> finish());
    }
}
