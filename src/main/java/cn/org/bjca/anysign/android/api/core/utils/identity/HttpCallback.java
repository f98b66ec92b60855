/*
 * Receives the outcome of an HTTP call: a message on failure, or the parsed JSON reply on success.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

public interface HttpCallback {
    void onError(String msg);

    void onResponse(JSONObject response);
}
