/*
 * Starts MainActivity through Robolectric and checks its first-run behavior. The main controls
 * must exist and the timer must read zero. A non-cancelable disclaimer is shown; accepting it
 * stores a flag in RadioPrefs that keeps it away on the next start. A second test checks that an
 * older stored station address is replaced by the default at start, with a toast.
 */
package com.galvedor.nrtcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** The disclaimer among the shown dialogs: a random event dialog may show on resume too. */
    private static AlertDialog disclaimer(MainActivity activity) {
        // Searches every shown dialog rather than only the latest one. Returns null when none
        // matches, and the second-start check relies on that null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence title = Shadows.shadowOf((AlertDialog) dialog).getTitle();
            // Dialogs without a title return null here, so the title is tested before it is
            // compared.
            if (title != null && activity.getString(R.string.disclaimer_title).equals(title.toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void startsFromManifestWithDisclaimerOnFirstStartOnly() {
        RadioTestSupport.bindRadioService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.btnPlayStop));
        assertNotNull(activity.findViewById(R.id.tvStatus));
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.tvTimer)).getText().toString());
        assertNotNull(activity.findViewById(R.id.seekBarVolume));

        AlertDialog disclaimer = disclaimer(activity);
        assertTrue(disclaimer.isShowing());
        assertFalse(Shadows.shadowOf(disclaimer).isCancelable());
        // Idling after the click lets the button's handler store disclaimer_accepted before the
        // preference is read.
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSharedPreferences("RadioPrefs", 0).getBoolean("disclaimer_accepted", false));
        controller.pause().stop().destroy();

        // Clearing the record of shown dialogs keeps the first activity's disclaimer from being
        // found when the second start is searched.
        ShadowDialog.reset();
        assertNull(disclaimer(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void oldStationAddressIsReplacedByTheDefaultOnStart() {
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("RadioPrefs", 0);
        // An address that differs from the default is stored first, so the replacement and its
        // toast can be seen at startup.
        prefs.edit().putString("current_station_url", "http://203.0.113.20:9000/old").commit();
        RadioTestSupport.bindRadioService();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("http://203.0.113.10:8000/stream", prefs.getString("current_station_url", null));
        assertEquals("Обновление IP-адреса Example Radio", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
