/*
 * Envelope-decryption callback: after SignetActivity finishes, it builds the result from the
 * session's error fields and RESULT_DATA. SoftCertApi instead calls onDecDataResult directly.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.results.DataResult;

public abstract class DecDataCallBack extends SignetBaseCallBack {

    public abstract void onDecDataResult(DataResult result);

    @Override
    public void onSignetResult() {
        DataResult result = fill(new DataResult());
        result.setData(SessionData.params.get("RESULT_DATA"));
        onDecDataResult(result);
    }
}
