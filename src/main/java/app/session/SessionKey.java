/*
 * Identifies a session caller by package name, pid and uid. Equality leaves out the pid when
 * either side's pid is negative, and the hash leaves it out always.
 */
package app.session;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public class SessionKey {

    public final String packageName;
    public final int pid;
    public final int uid;

    public SessionKey(int pid, int uid, String packageName) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass such as RemoteSessionKey can equal a plain SessionKey
        // with the same values.
        if (!(obj instanceof SessionKey)) {
            return false;
        }
        SessionKey other = (SessionKey) obj;
        int uid = this.uid;
        String packageName = this.packageName;
        int pid = this.pid;
        // A negative pid on either side is left out of the comparison.
        if (pid < 0 || other.pid < 0) {
            // For example, pid -1 against pid 42, with the same package and uid, gives true.
            return TextUtils.equals(packageName, other.packageName) && uid == other.uid;
        }
        return TextUtils.equals(packageName, other.packageName) && pid == other.pid && uid == other.uid;
    }

    @Override
    public final int hashCode() {
        // The pid is left out because equals may ignore it, and equal keys must hash alike.
        return ObjectsCompat.hash(packageName, uid);
    }
}
