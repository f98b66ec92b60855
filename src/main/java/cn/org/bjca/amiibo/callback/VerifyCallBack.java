/*
 * SoftCertApi.verifySign calls this synchronously, on the caller's own thread.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.results.VerifyResult;

public interface VerifyCallBack {
    void onVerifyDataResult(VerifyResult result);
}
