/*
 * Handles the reply to the auth-result request that IdentifyHandler sends after the identification
 * UI succeeds, and this ends the flow. A SUCCESS result reaches the handler as an AuthResult under
 * MSG_RESULT, and anything else arrives as MSG_FAIL text. Unlike the auth-info reply, data here is
 * a JSON string that is parsed a second time.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONException;
import org.json.JSONObject;

class AuthResponseCallback implements HttpCallback {
    final IdentifyHandler handler;

    @Override
    public void onError(String msg) {
        String result = IdentityVerifier.getNetworkErrorMessage(handler.owner);
        IdentityVerifier.sendMessage(handler.owner, IdentityVerifier.MSG_FAIL, result);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Dismisses the dialog that IdentifyHandler showed for this request before any field
            // is read, so it closes on every parsed outcome.
            if (IdentityVerifier.getAuthDialog(handler.owner) != null) IdentityVerifier.getAuthDialog(handler.owner).dismiss();
            int status = response.getInt("status");
            if (status == 200) {
                JSONObject json = new JSONObject(response.getString("data"));
                String result = json.getString("result");
                if (result.equals("SUCCESS")) {
                    // Only result, resultMessage and transId are copied. A missing one throws
                    // JSONException, which is caught below and reported as a failure with the
                    // exception text.
                    IdentityVerifier.AuthResult authResult = handler.owner.new AuthResult();
                    authResult.setResult(json.getString("result"));
                    authResult.setResultMessage(json.getString("resultMessage"));
                    authResult.setTransId(json.getString("transId"));
                    IdentityVerifier.sendResult(handler.owner, IdentityVerifier.MSG_RESULT, authResult);
                } else {
                    String resultMessage = json.getString("resultMessage");
                    IdentityVerifier.sendMessage(handler.owner, IdentityVerifier.MSG_FAIL, resultMessage);
                }
            } else {
                IdentityVerifier.sendMessage(handler.owner, IdentityVerifier.MSG_FAIL, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            IdentityVerifier.sendMessage(handler.owner, IdentityVerifier.MSG_FAIL, e.getMessage());
        }
    }

    public AuthResponseCallback(IdentifyHandler handler) {
        this.handler = handler;
    }
}
