/*
 * Turns a finished list request's session params into one certificate map for the caller.
 */
package cn.org.bjca.amiibo.callback;

import java.util.HashMap;

import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.JsonUtils;
import cn.org.bjca.amiibo.results.QueryUserCertResult;

public abstract class QueryUserCertCallBack extends SignetBaseCallBack {

    public abstract void onQueryCertResult(QueryUserCertResult result);

    @Override
    public void onSignetResult() {
        QueryUserCertResult result = fill(new QueryUserCertResult());
        HashMap<String, String> certs = new HashMap<>();
        if (SessionData.params.get("CERT_MAP") != null) {
            // CERT_MAP holds JSON that is decoded into a raw HashMap and merged in.
            certs.putAll(JsonUtils.fromJson(SessionData.params.get("CERT_MAP"), HashMap.class));
        }
        // Applied after CERT_MAP, so these soft entries win on equal keys; absent ones are skipped
        // and never stored as null.
        for (String key : new String[]{"SOFT_SIGN_CERT", "SOFT_ENC_CERT", "SOFT_CERT_CHAIN"}) {
            if (SessionData.params.get(key) != null) {
                certs.put(key, SessionData.params.get(key));
            }
        }
        result.setCertMap(certs);
        onQueryCertResult(result);
    }
}
