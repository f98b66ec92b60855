/*
 * Receives each new session; NetworkTrace collects their ids while registered with SessionManager.
 */
package apms.util;

import com.huawei.agconnect.apms.util.Session;

public interface SessionListener {
    void onSession(Session session);
}
