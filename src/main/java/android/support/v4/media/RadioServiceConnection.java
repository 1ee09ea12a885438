/*
 * Links MainActivity to a running RadioService. On connect it takes the service object out of the
 * local binder and connects both sides. On disconnect it clears the activity's service reference
 * and its bound flag.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.RadioService;

/**
 * Service connection picked by mode. Mode 1 joins MainActivity to RadioService.
 */
public final class RadioServiceConnection implements ServiceConnection {
    public final int mode;
    public final MainActivity activity;

    public RadioServiceConnection(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast works only for the in-process LocalBinder that RadioService.onBind returns.
        RadioService service = ((RadioService.LocalBinder) binder).service;
        activity.radioService = service;
        activity.serviceBound = true;
        service.uiCallback = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        activity.radioService = null;
    }
}
