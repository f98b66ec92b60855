/*
 * Turns the reply to the auth-info request that IdentityVerifier.startAuth posts into a message on
 * the verifier's handler. A 200 status sends MSG_IDENTIFY with the returned authResultInfo, and
 * anything else sends MSG_FAIL.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

class AuthHttpCallback implements HttpCallback {
    final IdentityVerifier owner;

    @Override
    public void onError(String msg) {
        // The transport text in msg is dropped, and the failure shows the verifier's own network
        // error message instead.
        String result = IdentityVerifier.getNetworkErrorMessage(owner);
        IdentityVerifier.sendMessage(owner, IdentityVerifier.MSG_FAIL, result);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == 200) {
                JSONObject authObject = response.getJSONObject("data");
                String result = authObject.getString("authResultInfo");
                IdentityVerifier.sendMessage(owner, IdentityVerifier.MSG_IDENTIFY, result);
            } else {
                IdentityVerifier.sendMessage(owner, IdentityVerifier.MSG_FAIL, response.getString("message"));
            }
        } catch (Exception ex) {
            // Any parse error, such as a missing data or authResultInfo key, becomes a failure
            // whose text is the exception message, which may be null.
            ex.printStackTrace();
            IdentityVerifier.sendMessage(owner, IdentityVerifier.MSG_FAIL, ex.getMessage());
        }
    }

    public AuthHttpCallback(IdentityVerifier owner) {
        this.owner = owner;
    }
}
