/*
 * Stores the InitInfo's server URL, co-signing server URL and app id through PrefsUtils under
 * SERV_URL, SIGNET_SERV_URL and APP_ID, then hands the context to CertEnvHelper.init.
 */
package cn.org.bjca.amiibo.init;

import android.content.Context;

import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.parmas.InitInfo;

/**
 * Keeps the co-signing server's addresses and the app id for the tasks.
 */
public class SignetInitializer {
    public static void init(Context context, InitInfo initInfo) {
        PrefsUtils.put(context, "SERV_URL", initInfo.getServUrl());
        PrefsUtils.put(context, "SIGNET_SERV_URL", initInfo.getSignetServUrl());
        PrefsUtils.put(context, "APP_ID", initInfo.getAppId());
        // Runs last, after all three values have been committed.
        CertEnvHelper.init(context);
    }
}
