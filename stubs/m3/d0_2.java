// Stand-in for the shrunk platform-version helper of the bundled media library: `a` is the SDK
// version the app runs on.
package m3;

import android.os.Build;

public final class d0_2 {

    public static final int a = Build.VERSION.SDK_INT;

    private d0_2() {}
}
