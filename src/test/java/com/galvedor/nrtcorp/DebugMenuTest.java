/*
 * Drives the hidden debug menu of MainActivity under Robolectric. A long press on the title or
 * icon opens a list dialog, and each item position is tapped. The test then checks the dialog,
 * toast, started activity, log line or preference change that the item causes. Preferences come
 * from MainScreenTest.prepare, and Glide is torn down after each test so its state does not carry
 * over. The ping items probe a local StationServer on a background thread, so their result dialog
 * is polled for.
 */
package com.galvedor.nrtcorp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import app.radio.ui.RadioLog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

/** The debug menu (long press on the title or the icon) and each of its actions. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    private final SharedPreferences prefs = MainScreenTest.prepare();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Long press on the view, tap on the item; the latest dialog. */
    private static AlertDialog debug(MainActivity activity, int viewId, int position) {
        activity.findViewById(viewId).performLongClick();
        // The title check proves the long press opened the debug menu and not another dialog
        // before an item position is tapped.
        assertEquals("G DEBUG MENU", shadowOf(MainScreenTest.last()).getTitle());
        shadowOf(MainScreenTest.last()).clickOnItem(position);
        // Idling the main looper runs the item's handler and shows whatever dialog it posts, so
        // the following last() sees that result.
        ShadowLooper.idleMainLooper();
        return MainScreenTest.last();
    }

    @Test
    public void eachActionDoesWhatItsLabelSays() {
        MainActivity a = MainScreenTest.start();
        // Items 0 to 3 open the event dialogs directly. Item 1 is recognized by its positive
        // button text, the same way departmentDialogs finds it in MainScreenTest.
        assertEquals(a.getString(R.string.event_1356_title), shadowOf(debug(a, R.id.tvTitle, 0)).getTitle());
        assertEquals("Ответить", debug(a, R.id.ivHoloIcon, 1).getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(a.getString(R.string.event_3am_message), shadowOf(debug(a, R.id.tvTitle, 2)).getMessage());
        assertEquals(a.getString(R.string.event_smoking_title), shadowOf(debug(a, R.id.tvTitle, 3)).getTitle());

        debug(a, R.id.tvTitle, 4);
        assertTrue(RadioLog.getLogText().contains("Playing secret sound"));
        assertEquals("В релизной версии так нельзя сделать.", ShadowToast.getTextOfLatestToast());

        debug(a, R.id.tvTitle, 5);
        assertEquals(AdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A nonzero total is stored first, and -1 is the read default, so item 6 passes only if it
        // writes an actual zero.
        prefs.edit().putLong("total_listening_time", 3_600_000L).commit();
        debug(a, R.id.tvTitle, 6);
        assertEquals(0L, prefs.getLong("total_listening_time", -1L));

        debug(a, R.id.tvTitle, 7);
        assertTrue(prefs.getBoolean("visualizer_rainbow", false));

        // The read default is true, so the check passes only if item 11 stores false for
        // ads_disabled.
        debug(a, R.id.tvTitle, 11);
        assertFalse(prefs.getBoolean("ads_disabled", true));
    }

    @Test
    public void uiModeCyclesAndRecreatesTheScreenWithTheForcedLayout() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // tablet and phone: the root tags of layout-sw600dp/ and layout/activity_main
        String[] modes = {"FORCE TABLET", "FORCE PHONE", "AUTO"};
        String[] layouts = {"tablet", "phone", "phone"};
        // Item 8 steps the forced mode through tablet, phone and then auto. Auto resolves to the
        // phone layout in this test environment, so the third step expects the phone tag.
        for (int step = 0; step < 3; step++) {
            MainActivity before = controller.get();
            debug(before, R.id.tvTitle, 8);
            assertEquals("UI Mode: " + modes[step] + "\nRestarting...", ShadowToast.getTextOfLatestToast());
            // Advancing the looper clock by 500 ms runs the delayed recreate announced by the
            // toast, after which the controller holds a new activity.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNotSame(before, controller.get());
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            assertEquals(layouts[step], content.getChildAt(0).getTag());
        }
    }

    private static String ping(MainActivity activity, int position) throws InterruptedException {
        debug(activity, R.id.tvTitle, position); // the probe runs on its own thread
        // Polls for up to 20 seconds until the result dialog carries the ping header, because the
        // probe finishes off the main thread.
        assertTrue(RadioTestSupport.idleUntil(
                () -> "PING & HTTP RESPONSE".equals(shadowOf(MainScreenTest.last()).getTitle()), 20_000));
        return shadowOf(MainScreenTest.last()).getMessage().toString();
    }

    @Test
    public void pingsShowTheStationsResponseAndARefusedConnection() throws Exception {
        StationServer station = RadioTestSupport.startStation();
        prefs.edit().putString("current_station_url", station.url("/stream")).commit();
        MainActivity activity = MainScreenTest.start();
        // Both probes report the station's status line and Server header; item 9 is expected to
        // see audio/mpeg and item 10 text/plain.
        String ok = "Response Code: 200 OK\nServer: StationStandIn\nContent-Type: ";
        assertTrue(ping(activity, 9).endsWith(ok + "audio/mpeg"));
        assertTrue(ping(activity, 10).endsWith(ok + "text/plain"));
        // Once the station is stopped its port refuses connections, so the same probe reports a
        // failed connection.
        station.stop();
        assertTrue(ping(activity, 9).contains("Status: Connection Failed\nError: Connection refused"));
    }
}
