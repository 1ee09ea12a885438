/*
 * Thin wrappers over Activity's runtime permission calls; the results come back through
 * onRequestPermissionsResult with REQUEST_CODE.
 */
package permissions;

import android.Manifest;
import android.app.Activity;

/**
 * Runtime permission calls of the main screen (API 23+).
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    public static int checkNotificationPermission(Activity activity) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
