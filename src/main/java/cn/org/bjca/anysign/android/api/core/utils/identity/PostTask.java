/*
 * Runs one blocking POST off the main thread. The map is serialised by JsonUtils, sent with
 * BJCAAnySignHttpUtil.post, and the reply parsed into a JSONObject.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PostTask implements Runnable{
    final Map params;
    final String url;
    final HttpCallback callback;
    final Context context;

    public PostTask( Map params, String url, HttpCallback callback, Context context) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject jsonObject = JsonUtils.toJson(params);
        String request = jsonObject.toString();
        String result = BJCAAnySignHttpUtil.post(url, request);

        // A null reply and an unparsable reply both call onError on this worker thread with the
        // same fixed text, which both auth callbacks replace with the verifier's network error
        // message.
        if (result == null) {
            callback.onError("连接识别服务异常");
            return;
        }
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 返回内容无法解析为JSON时按连接异常处理
        if (jo == null) {
            callback.onError("连接识别服务异常");
            return;
        }

        IdentityHttpClient.deliver(context, jo, callback);
        callback.onResponse(jo);
    }
}
