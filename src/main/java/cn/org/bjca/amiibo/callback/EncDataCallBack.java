/*
 * Envelope-encryption callback: after SignetActivity finishes, RESULT_DATA and the error fields
 * form the result. SoftCertApi.envelopeEncrypt instead calls onEncDataResult directly.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.results.DataResult;

public abstract class EncDataCallBack extends SignetBaseCallBack {

    public abstract void onEncDataResult(DataResult result);

    @Override
    public void onSignetResult() {
        DataResult result = fill(new DataResult());
        result.setData(SessionData.params.get("RESULT_DATA"));
        onEncDataResult(result);
    }
}
