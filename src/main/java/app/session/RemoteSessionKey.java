package app.session;

import android.media.session.MediaSessionManager;

/**
 * Session key whose pid, uid and package can also be given as platform remote user info.
 */
public final class RemoteSessionKey extends SessionKey {

    public RemoteSessionKey(int pid, int uid, String packageName) {
        super(pid, uid, packageName);
        // Built for its argument checks only; the instance is not kept.
        MediaSessionManager.RemoteUserInfo info = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public RemoteSessionKey(MediaSessionManager.RemoteUserInfo info) {
        // A null info throws NullPointerException before the key is built.
        super(info.getPid(), info.getUid(), info.getPackageName());
    }
}
