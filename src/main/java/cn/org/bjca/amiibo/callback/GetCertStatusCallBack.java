/*
 * SoftCertApi.getCertStatus calls this once, always on the main thread.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.results.CertStatusResult;

public interface GetCertStatusCallBack {
    void onCertStatusResult(CertStatusResult result);
}
