/*
 * Reports a finished signing request's error fields, with SIGN_DATA as the signature and
 * SIGN_JOB_ID; a key that was never set yields null.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.results.SignDataResult;

public abstract class SignDataCallBack extends SignetBaseCallBack {

    public abstract void onSignDataResult(SignDataResult result);

    @Override
    public void onSignetResult() {
        SignDataResult result = fill(new SignDataResult());
        result.setSignature(SessionData.params.get("SIGN_DATA"));
        result.setSignJobId(SessionData.params.get("SIGN_JOB_ID"));
        onSignDataResult(result);
    }
}
