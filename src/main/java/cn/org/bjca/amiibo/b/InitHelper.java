/*
 * Writes the init info's server URL and app id under the SOFT_ preference keys that
 * soft-certificate calls read, then initialises CertEnvHelper once both are stored.
 */
package cn.org.bjca.amiibo.b;

import android.content.Context;

import cn.org.bjca.amiibo.h.CertEnvHelper;
import cn.org.bjca.amiibo.h.PrefsUtils;
import cn.org.bjca.amiibo.parmas.InitInfo;

/**
 * Keeps the soft-certificate CA's address and the app id.
 */
public class InitHelper {
    public static void saveInitInfo(Context context, InitInfo initInfo) {
        PrefsUtils.put(context, "SOFT_SERV_URL", initInfo.getServUrl());
        PrefsUtils.put(context, "SOFT_APP_ID", initInfo.getAppId());
        CertEnvHelper.init(context);
    }
}
