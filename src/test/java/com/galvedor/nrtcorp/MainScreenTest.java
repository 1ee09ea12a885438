/*
 * Exercises the main screen the way a user works it under Robolectric. Covered are the popup menu
 * items, the about and disclaimer dialogs, and the settings tap that sometimes opens an ad. Also
 * covered are the timed and random event dialogs, the error dialog's log actions and the
 * notification permission request. The static helpers prepare, start, menu, last and shown are
 * shared with DebugMenuTest. Time-dependent events are driven by swapping the default time zone so
 * that the real clock reads a chosen hour; tearDown restores the zone and tears down Glide.
 */
package com.galvedor.nrtcorp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.radio.ui.RadioLog;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The main screen as a user works it: menu, timed events, logs, permission. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The default zone is saved at construction so tearDown can undo any clockAt call.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SharedPreferences prefs = prepare();

    /** Disclaimer accepted, ads off, the service bound. */
    static SharedPreferences prepare() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RadioPrefs", 0);
        // commit writes synchronously, so these values are in place before any activity reads
        // them.
        prefs.edit().putBoolean("disclaimer_accepted", true).putBoolean("ads_disabled", true).commit();
        RadioTestSupport.bindRadioService();
        return prefs;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Glide.tearDown();
    }

    /** The main screen, with what its start launched (permission request, an ad) taken. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    static void menu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.btnMenu).performClick();
        // performIdentifierAction runs the item's handler as a tap would; idling afterwards lets
        // posted work and dialogs appear.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog last() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        last().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Dialogs shown so far whose title or message is the text. */
    static long shown(String text) {
        // String.valueOf turns a missing title or message into the text "null", so dialogs lacking
        // one do not match a real string.
        return ShadowDialog.getShownDialogs().stream().map(d -> shadowOf((AlertDialog) d)).filter(d ->
                text.equals(String.valueOf(d.getTitle())) || text.equals(String.valueOf(d.getMessage()))).count();
    }

    /** Picks a default time zone under which the current instant is hh:mm:05. */
    private static void clockAt(int hour, int minute) {
        // The offset is the zone offset that makes local time equal the target time right now,
        // taken modulo a day. Example: at 10:00:00 UTC with a 13:56 target, the offset is 3 h 56
        // min 5 s. Landing five seconds into the minute leaves time before the minute rolls over.
        long day = 86_400_000L, offset = Math.floorMod(hour * 3_600_000L + minute * 60_000L + 5_000L
                - Instant.now().toEpochMilli(), day);
        // Offsets above half a day become negative, keeping the offset within ±12 h. Example: at
        // 10:00 UTC a 3:30 target gives 17:30:05, which becomes −6:29:55.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
    }

    @Test
    public void aboutShowsVersionIconAndTheDisclaimerCancelable() {
        MainActivity activity = start();
        menu(activity, R.id.action_about);
        assertEquals(activity.getString(R.string.menu_about), shadowOf(last()).getTitle());
        assertTrue(shadowOf(last()).getMessage().toString().endsWith(" 1.0"));
        assertTrue(((ImageView) last().findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable);
        // The neutral button reopens the disclaimer, which is cancelable here, unlike on first
        // start.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.disclaimer_title), shadowOf(last()).getTitle());
        assertTrue(shadowOf(last()).isCancelable());
    }

    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpensSettingsOrTheAdEightInHundredUnlessAdsAreOff() {
        prefs.edit().putBoolean("ads_disabled", false).commit();
        MainActivity activity = start();
        Set<String> screens = new HashSet<>();
        // Taps until both screens have been seen, up to 500 times. If the ad comes 8 times in 100,
        // as the test name says, all 500 taps miss it with chance 0.92^500, about 10^-18.
        for (int tap = 0; tap < 500 && screens.size() < 2; tap++) {
            menu(activity, R.id.action_new_settings);
            screens.add(started(activity));
        }
        assertEquals(Set.of(NewSettingsActivity.class.getName(), AdActivity.class.getName()), screens);
        prefs.edit().putBoolean("ads_disabled", true).commit();
        // With ads off, every one of 100 taps must open settings.
        for (int tap = 0; tap < 100; tap++) {
            menu(activity, R.id.action_new_settings);
            assertEquals(NewSettingsActivity.class.getName(), started(activity));
        }
    }

    @Test
    public void websiteLinkStartsViewIntentOrToastsWhenNothingOpensIt() {
        MainActivity activity = start();
        menu(activity, R.id.website_1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://site1.example", view.getDataString());
        // checkActivities(true) makes a start fail when no activity resolves the intent, so
        // website_5 takes the failure path and only toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(activity, R.id.website_5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Не удалось открыть ссылку", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeGifShowsAnotherGif() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_change_gif);
        int first = activity.lastGifIndex;
        // Waits for the GIF to finish loading before the second change, so that change starts from
        // a settled state.
        assertTrue(RadioTestSupport.idleUntil(() -> activity.gifImage.getDrawable() instanceof GifDrawable, 5000));
        menu(activity, R.id.action_change_gif);
        assertNotEquals(first, activity.lastGifIndex);
    }

    @Test
    public void timedEventsShowOncePerWindowAndThemeChangeRecreates() throws Exception {
        // Noon first, so that setup's own resume falls outside any timed event window.
        clockAt(12, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String title = controller.get().getString(R.string.event_1356_title),
                night = controller.get().getString(R.string.event_3am_message);
        // At 13:56 the resume shows the event dialog; its image loads asynchronously, and a sound
        // is played, which the log records.
        clockAt(13, 56);
        controller.pause().resume();
        ImageView image = (ImageView) ((ViewGroup) shadowOf(last()).getView()).getChildAt(0);
        assertTrue(RadioTestSupport.idleUntil(() -> image.getDrawable() != null, 5000));
        assertTrue(RadioLog.getLogText().contains("Playing sound resource: " + R.raw.horse));
        // A second resume in the same minute must not show the event again.
        controller.pause().resume();
        assertEquals(1, shown(title));
        // Leaving the minute and coming back re-arms the event, so it shows a second time.
        clockAt(13, 57);
        controller.pause().resume();
        clockAt(13, 56);
        controller.pause().resume();
        assertEquals(2, shown(title));
        // At 3:30 the night message must show exactly once across two resumes.
        clockAt(3, 30);
        controller.pause().resume().pause().resume();
        assertEquals(1, shown(night));

        MainActivity before = controller.get();
        // Turning on the theme preference and resuming recreates the activity with lightTheme set.
        prefs.edit().putBoolean("light_theme", true).commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, controller.get());
        assertTrue(controller.get().lightTheme);
    }

    @Test
    public void resumeRollsTheAdUnlessAdsAreOffAndTheRandomDialogs() {
        prefs.edit().putBoolean("ads_disabled", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String smoking = controller.get().getString(R.string.event_smoking_title);
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        boolean ad = false;
        // Resumes up to 1000 times until an ad start, the smoking dialog and a department dialog
        // have each been seen.
        for (int i = 0; i < 1000 && !(ad && shown(smoking) > 0 && departmentDialogs() > 0); i++) {
            // The random dialogs roll at most once every 8.3 and 10 minutes (the real clock): as if
            // ten minutes had passed.
            controller.get().lastSmokingCheckTime = controller.get().lastDialogCheckTime = 0;
            controller.pause().resume();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            // The or-assignment keeps the flag set once any resume has started the ad.
            ad |= next != null && AdActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(ad && shown(smoking) > 0 && departmentDialogs() > 0);
        prefs.edit().putBoolean("ads_disabled", true).commit();
        // With ads off, none of 200 resumes may start an activity.
        for (int i = 0; i < 200; i++) {
            controller.pause().resume();
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
    }

    private static long departmentDialogs() {
        // Department dialogs are recognized by the text of their positive button.
        return ShadowDialog.getShownDialogs().stream().filter(d ->
                "Ответить".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())).count();
    }

    @Test
    public void logsFromTheErrorDialogAreCopiedAndCleared() {
        MainActivity activity = start();
        // Each round raises the error dialog, opens Logs through its neutral button, and then
        // presses one of the logs dialog's buttons. Between them the two buttons copy the log to
        // the clipboard and clear it. The second onServiceError call adds the line again, so the
        // copy contains it whichever button runs first.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            activity.onServiceError(2001);
            click(DialogInterface.BUTTON_NEUTRAL); // "Logs"
            click(button);
        }
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .contains("onError called from service: 2001"));
        assertTrue(RadioLog.logs.isEmpty());
    }

    @Test
    public void notificationPermissionIsAskedFor() {
        MainActivity activity = start();
        // The permissions requested during start must include POST_NOTIFICATIONS.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }
}
