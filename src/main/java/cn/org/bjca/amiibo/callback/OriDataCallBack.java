/*
 * Receives the SM3 and SM4 results that SoftCertApi hands on.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.results.OriDataResult;

public interface OriDataCallBack {
    void onOriDataResult(OriDataResult result);
}
