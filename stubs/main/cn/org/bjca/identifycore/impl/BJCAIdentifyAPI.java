// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore), which is not served and
// whose real work (reading the CTID card and the face on the device) can't be had here. It keeps
// the SDK's two steps: initialCtidIdentify makes the device's init data (a fresh nonce), and
// actionCtidIdentify answers the server's challenge with the person identified, as Base64 JSON
// that the auth server (stubs/host IdentityAuthServer) checks.
package cn.org.bjca.identifycore.impl;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.CtidReturnParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BJCAIdentifyAPI {
    static String authUrl;

    public static void setAuthUrl(Context context, String url) {
        authUrl = url;
    }

    public static CtidReturnParams initialCtidIdentify(Context context, CtidModelEnum model, CtidActionType action) {
        if (authUrl == null || authUrl.isEmpty()) {
            return new CtidReturnParams("0x0101", null, "未设置鉴权服务地址");
        }
        return new CtidReturnParams("0x0000", encode(new String[]{"model", model.name(), "action", action.name(), "nonce", UUID.randomUUID().toString()}), "");
    }

    public static void actionCtidIdentify(Context context, String authResultInfo, CtidModelEnum model, CtidActionType action, BJCAAuthModel person, IdentifyCallBack callBack) {
        callBack.onPreExecute();
        if (authResultInfo == null || authResultInfo.isEmpty()) {
            callBack.onIdentifyCallBack(new CtidReturnParams("0x0102", null, "鉴权参数为空"));
            return;
        }
        callBack.onIdentifyCallBack(new CtidReturnParams("0x0000", encode(new String[]{"challenge", authResultInfo, "name", person.getName(), "idNumber", person.getIdNumber()}), ""));
    }

    private static String encode(String[] pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(o.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
