/*
 * Checks SessionKey equality. A RemoteSessionKey built from a RemoteUserInfo equals a plain key
 * with the same package, pid and uid. A negative pid on either side matches any pid, but uid and
 * package must still agree.
 */
package app.session;

import static org.junit.Assert.*;

import android.media.session.MediaSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionKeyTest {

    @Test
    public void remoteKeyFromUserInfoEqualsThePlainKey() {
        SessionKey remote = new RemoteSessionKey(new MediaSessionManager.RemoteUserInfo("app.x", 42, 1000));
        SessionKey plain = new SessionKey(42, 1000, "app.x");
        assertEquals(plain, remote);
        assertEquals(plain.hashCode(), remote.hashCode());
    }

    @Test
    public void pidsAreComparedOnlyWhenNeitherIsNegative() {
        SessionKey key = new SessionKey(42, 1000, "app.x");
        assertNotEquals(key, new SessionKey(43, 1000, "app.x"));
        assertEquals(key, new SessionKey(-1, 1000, "app.x"));
        // Since a pid of -1 equals any pid, equal keys must hash alike, so the hash cannot depend
        // on the pid.
        assertEquals(key.hashCode(), new SessionKey(-1, 1000, "app.x").hashCode());
        assertNotEquals(key, new SessionKey(-1, 1001, "app.x"));
        assertNotEquals(key, new SessionKey(-1, 1000, "app.y"));
    }
}
