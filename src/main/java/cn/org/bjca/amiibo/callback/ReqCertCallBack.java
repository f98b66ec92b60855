/*
 * Reports a finished request's error fields together with USER_MSSPID and SOFT_CERTSN from the
 * session params; either is null when that flow left it unset.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.results.ReqCertResult;

public abstract class ReqCertCallBack extends SignetBaseCallBack {

    public abstract void onReqCertResult(ReqCertResult result);

    @Override
    public void onSignetResult() {
        ReqCertResult result = fill(new ReqCertResult());
        result.setMsspID(SessionData.params.get("USER_MSSPID"));
        result.setSoftCertSn(SessionData.params.get("SOFT_CERTSN"));
        onReqCertResult(result);
    }
}
