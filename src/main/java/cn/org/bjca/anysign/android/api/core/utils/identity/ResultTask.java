/*
 * Runs on the main looper, posted by IdentityHttpClient.deliver, and passes the reply to
 * onResponse only when its errCode is "0". Any other reply reaches no callback from here.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

/**
 * 在主线程回调结果
 */
final class ResultTask implements Runnable{
    final JSONObject result;
    final HttpCallback callback;

    public ResultTask(JSONObject result, HttpCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean flag = result.has("errCode");
        if(flag && "0".equals(result.optString("errCode"))){
            callback.onResponse(result);
        }else{
            result.optString("errMsg", "系统异常");
        }
    }
}
