/*
 * Handles the main popup menu by matching the clicked item's id and running one action per item:
 * opening settings (sometimes an ad screen instead), showing About or listening statistics,
 * changing the GIF, toggling recording, listing recordings, or opening an external link.
 * Statistics and recording read the bound RadioService's static and instance state through the
 * activity, and fall back or do nothing when no service is bound. Recognised items return true;
 * unrecognised ids return false.
 */
package app.radio.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.galvedor.nrtcorp.AdActivity;
import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.NewSettingsActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.RadioService;

import java.util.Random;

public final class MainMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = this.activity;
        // Stays empty unless one of the website items sets it below.
        String url = "";
        if (item.getItemId() == R.id.action_new_settings) {
            boolean adsDisabled = activity.getSharedPreferences("RadioPrefs", 0).getBoolean("ads_disabled", false);
            // nextInt(100) < 8 matches values 0 to 7, so about 8 in 100 taps open the ad screen,
            // unless ads_disabled is set, in which case settings always open.
            Intent intent = (!adsDisabled && new Random().nextInt(100) < 8) ? new Intent(activity, AdActivity.class) : new Intent(activity, NewSettingsActivity.class);
            activity.startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.action_about) {
            String str = "unknown";
            try {
                // Falls back to "unknown" if the package lookup fails.
                str = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                RadioLog.errorWithException("MainActivity", "Error getting version", e);
            }
            // The version is inserted by plain string replacement of "%s", not by format().
            String aboutMessage = activity.getString(R.string.settings_version_format).replace("%s", str);
            android.graphics.drawable.Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_launcher);
            // Draws the launcher icon into a 32 dp square bitmap, 96 px at density 3.0, so the
            // dialog icon has a fixed size regardless of the mipmap's own size.
            int iconSize = (int) (32.0f * activity.getResources().getDisplayMetrics().density);
            android.graphics.Bitmap iconBitmap = android.graphics.Bitmap.createBitmap(iconSize, iconSize, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(iconBitmap);
            drawable.setBounds(0, 0, iconSize, iconSize);
            drawable.draw(canvas);
            // The neutral button reuses DialogActionListener mode 2 to reopen the disclaimer.
            new android.app.AlertDialog.Builder(activity).setTitle(R.string.menu_about).setIcon(new android.graphics.drawable.BitmapDrawable(activity.getResources(), iconBitmap)).setMessage(aboutMessage).setPositiveButton(R.string.error_ok, null).setNeutralButton(R.string.menu_disclaimer, new DialogActionListener(activity, 2)).show();
            return true;
        }
        if (item.getItemId() == R.id.action_change_gif) {
            activity.showRandomGif();
            return true;
        }
        if (item.getItemId() == R.id.action_stats) {
            long totalMs;
            // With a bound service the live session is added to the stored total, since the stored
            // value only holds time already saved.
            if (activity.serviceBound && activity.radioService != null) {
                RadioService service = activity.radioService;
                long total = service.getSharedPreferences("RadioPrefs", 0).getLong("total_listening_time", 0L);
                if (RadioService.isPlaying && RadioService.playbackStartTime > 0 && !service.isPaused) {
                    // Elapsed time minus paused time: a session started 10 minutes ago with 2
                    // minutes paused adds 480000 ms. Non-positive results are ignored.
                    long session = (System.currentTimeMillis() - RadioService.playbackStartTime) - service.pausedDuration;
                    if (session > 0) {
                        total += session;
                    }
                }
                totalMs = total;
            } else {
                // Without a bound service only the saved total is shown.
                totalMs = activity.getSharedPreferences("RadioPrefs", 0).getLong("total_listening_time", 0L);
            }
            new android.app.AlertDialog.Builder(activity).setTitle(R.string.stats_dialog_title).setMessage(activity.getString(R.string.stats_dialog_message).replace("%s", MainActivity.formatTime(totalMs))).setPositiveButton(R.string.error_ok, null).show();
            return true;
        }
        if (item.getItemId() == R.id.action_record) {
            // When no service is bound, the tap does nothing but still reports the item as
            // handled.
            if (activity.serviceBound && activity.radioService != null) {
                if (activity.radioService.isRecording) {
                    activity.radioService.stopRecording();
                } else if (RadioService.isPlaying && !activity.radioService.isPaused) {
                    // start recording on the service
                    if (!activity.radioService.isRecording && !activity.radioService.isPaused) {
                        RadioLog.info("RadioService", "Starting recording...");
                        // The flag is set on the UI thread before the task is queued, so a second
                        // tap sees recording as active and stops it instead of starting twice.
                        activity.radioService.isRecording = true;
                        activity.radioService.updateNotification();
                        activity.radioService.executor.execute(new ServiceTask(activity.radioService, 1));
                    }
                    // Start feedback plays after the start branch, once the flag has been set.
                    activity.playSound(R.raw.rec_started);
                    android.widget.Toast.makeText(activity, R.string.toast_recording_started, android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    activity.playErrorSound();
                    android.widget.Toast.makeText(activity, R.string.toast_radio_not_playing, android.widget.Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        if (item.getItemId() == R.id.action_recordings) {
            // Recordings are gathered from three places in order: a named subfolder of the public
            // Music directory, the app's external Music directory, and internal app files.
            java.io.File publicDir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "ExampleRadio");
            java.io.File externalFilesDir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC);
            java.io.File filesDir = activity.getFilesDir();
            java.util.ArrayList arrayList = new java.util.ArrayList();
            if (publicDir.exists()) {
                java.io.File[] publicFiles = publicDir.listFiles(new Mp3FileFilter(0));
                if (publicFiles != null) {
                    java.util.Collections.addAll(arrayList, publicFiles);
                }
            }
            if (externalFilesDir != null && externalFilesDir.exists()) {
                java.io.File[] externalFiles = externalFilesDir.listFiles(new Mp3FileFilter(1));
                if (externalFiles != null) {
                    for (java.io.File file : externalFiles) {
                        // File.equals compares paths, so a file already listed from an earlier
                        // directory is not added twice.
                        if (!arrayList.contains(file)) {
                            arrayList.add(file);
                        }
                    }
                }
            }
            if (filesDir != null && filesDir.exists()) {
                java.io.File[] internalFiles = filesDir.listFiles(new Mp3FileFilter(2));
                if (internalFiles != null) {
                    for (java.io.File file2 : internalFiles) {
                        if (!arrayList.contains(file2)) {
                            arrayList.add(file2);
                        }
                    }
                }
            }
            // The folder shown to the user is the first existing one in the same order, with
            // internal storage as the final fallback.
            String absolutePath = publicDir.exists() ? publicDir.getAbsolutePath() : (externalFilesDir == null || !externalFilesDir.exists()) ? filesDir.getAbsolutePath() : externalFilesDir.getAbsolutePath();
            if (arrayList.isEmpty()) {
                new android.app.AlertDialog.Builder(activity).setTitle(R.string.dialog_recordings_title).setMessage(activity.getString(R.string.no_recordings) + "\n\n" + activity.getString(R.string.recordings_folder_label).replace("%s", absolutePath)).setPositiveButton(R.string.error_ok, null).show();
            } else {
                // Sorting happens before the arrays are filled, so display names and paths stay
                // aligned by index.
                java.util.Collections.sort(arrayList, new sorting.MultiComparator(18));
                String[] strArr = new String[arrayList.size()];
                // Full paths, parallel to the names, for the click listener to resolve the tapped
                // entry.
                final String[] strArr2 = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    strArr[i] = ((java.io.File) arrayList.get(i)).getName();
                    strArr2[i] = ((java.io.File) arrayList.get(i)).getAbsolutePath();
                }
                android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(activity);
                // 1 is LinearLayout.VERTICAL.
                linearLayout.setOrientation(1);
                int padding = (int) (16.0f * activity.getResources().getDisplayMetrics().density);
                linearLayout.setPadding(padding, padding, padding, 0);
                android.widget.TextView textView = new android.widget.TextView(activity);
                textView.setText(activity.getString(R.string.recordings_folder_label).replace("%s", absolutePath));
                textView.setTextSize(12.0f);
                // ARGB 0xFF888888, a gray for the folder hint.
                textView.setTextColor(-7829368);
                linearLayout.addView(textView);
                android.widget.TextView textView2 = new android.widget.TextView(activity);
                textView2.setText(R.string.recordings_select_label);
                int i2 = padding / 2;
                textView2.setPadding(0, i2, 0, i2);
                // ARGB 0xFF33B5E5 for the prompt line.
                textView2.setTextColor(-13388315);
                linearLayout.addView(textView2);
                ListView listView = new ListView(activity);
                // The MainActivity constructor puts the adapter in its standard mode, so rows show
                // the name with a save icon.
                listView.setAdapter(new StationListAdapter(activity, activity, strArr));
                linearLayout.addView(listView);
                // The dialog is created before show() so the item listener can hold it.
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setTitle(R.string.dialog_recordings_title).setView(linearLayout).setNegativeButton(R.string.dialog_password_cancel, null).create();
                listView.setOnItemClickListener(new FileItemClickListener(activity, strArr2, dialog, 0));
                dialog.show();
            }
            return true;
        }
        if (item.getItemId() == R.id.website_1) {
            url = "http://site1.example";
        } else {
            if (item.getItemId() == R.id.website_2) {
                url = "http://site2.example";
            } else if (item.getItemId() == R.id.website_3) {
                url = "http://site3.example";
            } else if (item.getItemId() == R.id.website_4) {
                url = "http://site2.example/extra/";
            } else if (item.getItemId() == R.id.website_5) {
                url = "http://t.me/example_user";
            } else {
                // Unknown ids are reported as unhandled.
                return false;
            }
        }
        try {
            // If no app can handle the VIEW intent, or parsing fails, the exception is caught and
            // a short toast is shown instead.
            activity.startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse(url)));
        } catch (Exception unused) {
            android.widget.Toast.makeText(activity, "Не удалось открыть ссылку", android.widget.Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
