/*
 * Click handler for the main screen whose mode picks the action: 0 shows a random GIF, 1 opens the
 * main popup menu, and any other mode toggles radio playback. The toggle needs the bound service;
 * without it the click starts a bind through the activity's service connection instead of playing.
 * The menu's record entry reads the service's recording flag so its title reflects the current
 * state.
 */
package app.radio.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.RadioService;

import java.lang.reflect.Field;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.showRandomGif();
                break;
            }
            case 1: {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                // Force the popup to show menu item icons
                try {
                    // Reflection reaches the popup's internal helper; if the field or method is
                    // absent, the exception is caught and printed and the menu still opens, only
                    // without forced icons.
                    Field declaredField = popupMenu.getClass().getDeclaredField("mPopup");
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(popupMenu);
                    obj.getClass().getDeclaredMethod("setForceShowIcon", Boolean.TYPE).invoke(obj, Boolean.TRUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MenuItem recordItem = popupMenu.getMenu().findItem(R.id.action_record);
                RadioService service;
                // The title falls back to the start label whenever the service is unbound, null or
                // not recording.
                recordItem.setTitle((activity.serviceBound && (service = activity.radioService) != null && service.isRecording) ? R.string.menu_record_stop : R.string.menu_record_start);
                popupMenu.setOnMenuItemClickListener(new MainMenuClickListener(activity));
                popupMenu.show();
                break;
            }
            default:
                if (activity.serviceBound && activity.radioService != null) {
                    // Playback counts as active if either the service's static flag or the
                    // activity's own flag is set, so both must be false to start.
                    if (!RadioService.isPlaying && !activity.isPlaying) {
                        activity.startRadio();
                    } else {
                        RadioLog.info("MainActivity", "Stopping radio...");
                        activity.radioService.stopPlayback();
                        activity.updateUiStopped();
                    }
                } else {
                    RadioLog.error("MainActivity", "Service not bound, attempting to bind...");
                    // Flag 1 is BIND_AUTO_CREATE, which creates the service if needed; this click
                    // itself does not start playback.
                    activity.bindService(new Intent(activity, RadioService.class), activity.serviceConnection, 1);
                }
                break;
        }
    }
}
