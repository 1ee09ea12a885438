/*
 * Drives NewSettingsActivity, SettingsActivity and MainActivity as a user would: it clicks views
 * and dialog buttons, then checks the "RadioPrefs" preferences, the latest toast, the clipboard
 * and the next started Activity. Shared static helpers wrap the repeated steps of opening a
 * screen, tapping an item to get its dialog, pressing a dialog button and reading a view's text.
 * Every click is followed by idling the main looper, so work the app posts has run before anything
 * is asserted. Glide's singleton is torn down after each test, so the next test's fresh
 * application gets a new one.
 */
package com.galvedor.nrtcorp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.AssetManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import app.radio.ui.RadioLog;

/** Settings and stations as a user taps them, on a Russian device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class SettingsScreenTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app reads, or the tests
        // would set preferences the app never sees.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RadioPrefs", 0);
    }

    static NewSettingsActivity open() {
        return Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
    }

    static AlertDialog tap(NewSettingsActivity a, int id) {
        // Clearing the recorded dialogs first means a null result proves the click opened no
        // dialog, instead of handing back one from an earlier tap.
        ShadowAlertDialog.reset();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View view(AlertDialog d, int child) {
        View v = shadowOf(d).getView();
        // A negative child returns the dialog's custom view itself, as with the EditText of the
        // input dialogs; otherwise that view must be a LinearLayout and child indexes into it,
        // e.g. view(d, 0) of the language dialog is its ListView.
        return child < 0 ? v : ((LinearLayout) v).getChildAt(child);
    }

    static String started(NewSettingsActivity a) {
        // getNextStartedActivity takes the Intent out of the shadow's queue, so each start is
        // reported once and null means nothing was started since the last call.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static ActivityController<MainActivity> startMain(Intent intent) {
        // Both preferences and the service binding are in place before setup() takes MainActivity
        // through create, start and resume.
        prefs().edit().putBoolean("disclaimer_accepted", true).putBoolean("ads_disabled", true).apply();
        RadioTestSupport.bindRadioService();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean isFact(String lang, String fact) throws Exception {
        // Looks for the fact quoted as a JSON string inside the array for lang; a missing lang
        // throws JSONException, and a fact holding characters JSON escapes, such as a quote, would
        // not match.
        return new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets().open("facts.json").readAllBytes(), "UTF-8"))
                .getJSONArray(lang).toString().contains("\"" + fact + "\"");
    }

    static void toast(Activity a, int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    static boolean light(Activity a) {
        TypedValue v = new TypedValue();
        // False when the attribute doesn't resolve or its data is 0, so the default dark theme
        // counts as not light.
        return a.getTheme().resolveAttribute(android.R.attr.isLightTheme, v, true) && v.data != 0;
    }

    @Test
    public void backFinishes() {
        NewSettingsActivity a = open();
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void factInSavedLanguageElseRussianAndCardTapGivesOne() throws Exception {
        // With no saved language the fact comes from the "ru" array, matching the ru qualifier.
        assertTrue(isFact("ru", text(open(), R.id.tvFact)));
        prefs().edit().putString("Locale.Helper.Selected.Language", "en").apply();
        NewSettingsActivity a = open();
        assertTrue(isFact("en", text(a, R.id.tvFact)));
        TextView fact = a.findViewById(R.id.tvFact);
        // Clearing the text first makes the check after clicking the card (the fact's parent)
        // prove that the tap wrote a new fact.
        fact.setText("");
        ((View) fact.getParent()).performClick();
        assertTrue(isFact("en", text(a, R.id.tvFact)));
        // A saved language other than en, here lv, is expected to fall back to the Russian facts.
        prefs().edit().putString("Locale.Helper.Selected.Language", "lv").apply();
        assertTrue(isFact("ru", text(open(), R.id.tvFact)));
    }

    /**
     * Every getAssets() on this activity throws IllegalStateException; setup must still succeed
     * and show the fallback fact string.
     */
    public static class NoAssets extends NewSettingsActivity {
        @Override
        public AssetManager getAssets() {
            throw new IllegalStateException("no assets");
        }
    }

    @Test
    public void factFallbackWhenFactsCannotBeRead() {
        NoAssets a = Robolectric.buildActivity(NoAssets.class).setup().get();
        assertEquals(a.getString(R.string.fact_default_fallback), text(a, R.id.tvFact));
    }

    static void enter(NewSettingsActivity a, String password) {
        // Each call taps the radio item afresh and types into the password dialog, whose whole
        // custom view is the EditText.
        AlertDialog d = tap(a, R.id.itemRadio);
        ((EditText) view(d, -1)).setText(password);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void passwordWrongHintThenCopiedAndTheCopiedOneOpensStations() {
        NewSettingsActivity a = open();
        // The first wrong entry gives the plain wrong-password toast.
        enter(a, "12345");
        toast(a, R.string.dialog_password_wrong);
        // Wrong entries 2 to 4 give the hint toast and leave the clipboard empty, so the count
        // carries over between separate dialogs of the same activity.
        for (int i = 2; i <= 4; i++) {
            enter(a, "12345");
            toast(a, R.string.dialog_password_hint_toast);
            assertNull(a.getSystemService(ClipboardManager.class).getPrimaryClip());
        }
        // The fifth wrong entry copies a password to the clipboard and toasts it through a format
        // string, but still starts no activity.
        enter(a, "12345");
        String copied = a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(a.getString(R.string.dialog_password_copied_toast, copied), ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        // Entering exactly the copied text is accepted and starts SettingsActivity.
        enter(a, copied);
        assertEquals(SettingsActivity.class.getName(), started(a));
    }

    @Test
    public void noPasswordOptionToastsInTurnThenSkipsThePasswordForAWeekOnly() {
        // Checking the option saves no_password and queues three toasts, the first at once and
        // each next one 2.5 s of looper time later; the loop advances the clock and counts them.
        openStations().findViewById(R.id.cbNoPassword).performClick();
        assertTrue(prefs().getBoolean("no_password", false));
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 1; i <= 3; i++) {
            // Idling 0 ms on the first round means the first toast must already be shown right
            // after the click.
            looper.idleFor(java.time.Duration.ofMillis(i == 1 ? 0 : 2500));
            assertEquals(i, ShadowToast.shownToastCount());
        }
        assertEquals("...Выбранные станции не сбросятся.", ShadowToast.getTextOfLatestToast());
        long setTime = prefs().getLong("no_password_set_time", 0);
        // Backdating the set time by 6 days (6 × 86400000 ms) keeps the skip on: the radio item
        // opens no dialog and goes straight to SettingsActivity.
        prefs().edit().putLong("no_password_set_time", setTime - 6 * 86400000L).apply();
        NewSettingsActivity a = open();
        assertNull(tap(a, R.id.itemRadio));
        assertEquals(SettingsActivity.class.getName(), started(a));
        // At 8 days back the skip has lapsed, so the same activity shows the password dialog and
        // starts nothing; the limit lies between 6 and 8 days.
        prefs().edit().putLong("no_password_set_time", setTime - 8 * 86400000L).apply();
        assertTrue(tap(a, R.id.itemRadio).isShowing());
        assertNull(started(a));
    }

    @Test
    public void themeToggleRecreatesAndMainFollowsOnResume() {
        ActivityController<MainActivity> main = startMain(null);
        ActivityController<NewSettingsActivity> c = Robolectric.buildActivity(NewSettingsActivity.class).setup();
        NewSettingsActivity a = c.get();
        // Both screens start dark.
        assertFalse(light(a) || light(main.get()));
        // The theme tap recreates settings, so the controller now holds a new, light instance
        // while the old one is left behind.
        tap(a, R.id.itemTheme);
        assertNotSame(a, c.get());
        assertTrue(light(c.get()));
        // MainActivity is checked only after a pause and resume, which is when the test expects it
        // to switch to the light theme.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(light(main.get()));
    }

    @Test
    public void customPlayTextShownOnStoppedMainScreen() {
        NewSettingsActivity a = open();
        // Saves "Жми!" and then a blank text; the main button still shows "Жми!", so a blank entry
        // must not replace the saved text.
        for (String t : new String[]{"Жми!", "   "}) {
            AlertDialog d = tap(a, R.id.itemCustomization);
            ((EditText) view(d, -1)).setText(t);
            press(d, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals("Жми!", text(startMain(null).get(), R.id.btnPlayStop));
    }

    @Test
    public void englishRestartsMainInEnglish() {
        NewSettingsActivity a = open();
        // Child 0 of the language dialog is the list: six languages, with English at position 2.
        ListView list = (ListView) view(tap(a, R.id.itemLang), 0);
        assertEquals(6, list.getCount());
        // A null view is enough for performItemClick to fire the list's item click listener for
        // position 2.
        list.performItemClick(null, 2, 2);
        assertEquals("en", prefs().getString("Locale.Helper.Selected.Language", null));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity built from the Intent that settings started shows the English label, so the
        // saved locale takes effect in the new activity.
        assertEquals("Play", text(startMain(next).get(), R.id.btnPlayStop));
    }

    @Test
    public void chatAndListenOnPcOpen() {
        prefs().edit().putString("current_station_url", MINE).apply();
        NewSettingsActivity a = open();
        tap(a, R.id.itemChat);
        // Checks only that ChatActivity can be set up from the Intent the chat item started;
        // nothing is asserted on it.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        tap(a, R.id.listenOnPC);
        Intent pc = shadowOf(a).getNextStartedActivity();
        // The Intent from listenOnPC must open a screen that shows the saved current_station_url.
        assertEquals(MINE, text(Robolectric.buildActivity(How2PcActivity.class, pc).setup().get(), R.id.tvStationUrl));
    }

    @Test
    public void visualizerSettingsSavedAndMainVisualizerHidden() {
        // Unchecks child 1 and checks child 2, then confirms; the assertions tie child 2 to
        // visualizer_rainbow and child 1 being off to a hidden audioVisualizer on the main screen.
        AlertDialog d = tap(open(), R.id.itemVisualizer);
        ((CheckBox) view(d, 1)).setChecked(false);
        ((CheckBox) view(d, 2)).setChecked(true);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("visualizer_rainbow", false));
        assertEquals(View.GONE, startMain(null).get().findViewById(R.id.audioVisualizer).getVisibility());
    }

    @Test
    public void hackPlaysSoundAndToasts() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Robolectric's MediaPlayer rejects a data source it has no MediaInfo for; this provider
        // gives a default for any source, and the create listener records the shadow of every
        // player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        NewSettingsActivity a = open();
        tap(a, R.id.itemHack);
        // The first player created must play the raw resource aud11 and already be started.
        assertEquals(R.raw.aud11, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        toast(a, R.string.hack_not_finished);
    }

    @Test
    public void logsCopyAndClear() {
        RadioLog.info("Test", "line one");
        NewSettingsActivity a = open();
        // The negative button copies the log text, which includes the entry written before the
        // screen opened; contains() tolerates lines left by other code.
        press(tap(a, R.id.itemLogs), AlertDialog.BUTTON_NEGATIVE);
        ClipData clip = a.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertTrue(clip.getItemAt(0).getText().toString().contains("I/Test: line one"));
        toast(a, R.string.toast_logs_copied);
        // The neutral button clears the log, leaving its text empty.
        press(tap(a, R.id.itemLogs), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", RadioLog.getLogText());
        toast(a, R.string.toast_logs_cleared);
    }

    @Test
    public void feedbackMailsEitherAddress() {
        NewSettingsActivity a = open();
        String[] to = {"developer@app.example", "station@radio.example"};
        for (int i = 0; i < 2; i++) {
            // Item 0 and item 1 each start an Intent that carries the SENDTO mail Intent in
            // EXTRA_INTENT, as a chooser does, addressed to one of the two addresses.
            shadowOf(tap(a, R.id.itemFeedback)).clickOnItem(i);
            Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertArrayEquals(new String[]{to[i]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
    }

    @Test
    public void updateLinkCarriesVersion() {
        NewSettingsActivity a = open();
        tap(a, R.id.itemUpdate);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The update link is an ACTION_VIEW whose data URI ends with the version query.
        assertTrue(view.getDataString().endsWith("?version=1.0"));
    }

    /**
     * A custom station URL; in these tests it is only stored and compared as text, never played.
     */
    static final String MINE = "http://127.0.0.1:1/stream";

    static ListView stations(SettingsActivity a) {
        return a.findViewById(R.id.listStations);
    }

    static void tapRow(SettingsActivity a, int row, boolean delete) {
        // getChildAt counts laid-out row views, so row must be a position on screen; delete picks
        // the row's delete button instead of the row.
        View v = stations(a).getChildAt(row);
        (delete ? v.findViewById(R.id.btnDeleteStation) : v).performClick();
    }

    static SettingsActivity openStations() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void stationsListSelectAndDelete() {
        // The stored list holds only MINE, as a JSON array; the screen puts DEFAULT_STATION first,
        // so MINE is row 1.
        prefs().edit().putString("stations", "[\"" + MINE + "\"]").apply();
        SettingsActivity a = openStations();
        assertEquals(SettingsActivity.DEFAULT_STATION, stations(a).getItemAtPosition(0));
        // Selecting the custom station saves it and shows two toasts, the last a warning;
        // selecting the default row then adds one more, three in all.
        tapRow(a, 1, false);
        assertEquals(MINE, prefs().getString("current_station_url", null));
        assertEquals(2, ShadowToast.shownToastCount());
        toast(a, R.string.settings_custom_station_warning);
        tapRow(a, 0, false);
        assertEquals(SettingsActivity.DEFAULT_STATION, prefs().getString("current_station_url", null));
        assertEquals(3, ShadowToast.shownToastCount());
        // The default row can't be deleted; deleting row 1 removes MINE, and a freshly opened
        // screen has only the default, so the deletion was saved.
        tapRow(a, 0, true);
        toast(a, R.string.settings_toast_delete_forbidden);
        assertEquals(2, stations(a).getCount());
        tapRow(a, 1, true);
        toast(a, R.string.settings_toast_deleted);
        assertEquals(1, stations(openStations()).getCount());
    }

    @Test
    public void stationAddIgnoresBlankWarnsOnCustomAndSurvivesRestart() {
        SettingsActivity a = openStations();
        EditText field = a.findViewById(R.id.etNewStation);
        // A blank entry adds nothing and opens no dialog; the null check relies on no dialog
        // having been shown earlier in this test.
        field.setText("  ");
        a.findViewById(R.id.btnAddStation).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        field.setText(MINE);
        // A custom URL opens a warning dialog, yet it is already added: the list has two rows
        // before any button is pressed, and a new screen still shows it at row 1.
        a.findViewById(R.id.btnAddStation).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.settings_warning_title), shadowOf(warning).getTitle().toString());
        assertEquals(2, stations(a).getCount());
        assertEquals(MINE, stations(openStations()).getItemAtPosition(1));
    }
}
