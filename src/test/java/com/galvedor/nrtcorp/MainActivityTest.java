package com.galvedor.nrtcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void startsFromManifestWithDisclaimerOnFirstStartOnly() {
        RadioTestSupport.bindRadioService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.btnPlayStop));
        assertNotNull(activity.findViewById(R.id.tvStatus));
        assertEquals("00:00:00", ((android.widget.TextView) activity.findViewById(R.id.tvTimer)).getText().toString());
        assertNotNull(activity.findViewById(R.id.seekBarVolume));

        // Shown in onCreate, before any event dialog of onResume (random, or timed at 03:xx / 13:56).
        AlertDialog disclaimer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
        assertTrue(disclaimer.isShowing());
        assertFalse(shadowOf(disclaimer).isCancelable());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.getSharedPreferences("RadioPrefs", 0).getBoolean("disclaimer_accepted", false));
        controller.pause().stop().destroy();

        org.robolectric.shadows.ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Later starts may show a random event dialog, never the disclaimer.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(again.getString(R.string.disclaimer_title).equals(
                    Shadows.shadowOf((AlertDialog) dialog).getTitle().toString()));
        }
    }

    private static org.robolectric.shadows.ShadowDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
