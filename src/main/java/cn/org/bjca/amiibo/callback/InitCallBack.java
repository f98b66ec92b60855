/*
 * Not a SignetBaseCallBack, so it has no jump to SignetActivity.
 */
package cn.org.bjca.amiibo.callback;

import cn.org.bjca.amiibo.results.SignetBaseResult;

public interface InitCallBack {
    void onInitResult(SignetBaseResult result);
}
