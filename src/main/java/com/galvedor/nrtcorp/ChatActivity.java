/*
 * Shows the activity_chat layout and returns to the previous screen when its back button is
 * tapped.
 */
package com.galvedor.nrtcorp;

import android.os.Bundle;

/**
 * The chat screen: how to reach the station's chat, and back.
 */
public class ChatActivity extends BaseScreenActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button can be found only after super.onCreate has set the layout.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
