/*
 * Bridges a Flutter method call to an activity result. approve stores the pending reply, and
 * onActivityResult answers it once through CommonPlugin.buildResult.
 */
package app.notify

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import plugin.CommonPlugin

/**
 * Keeps the recipeApprove reply until CheckActivity's result (request 221) comes back through
 * MainActivity: RESULT_OK answers code "0" with the page's callBackMsg, anything else "-1".
 */
object ApproveHandler {
    private var result: MethodChannel.Result? = null

    fun approve(result: MethodChannel.Result) {
        this.result = result
    }

    fun onActivityResult(resultCode: Int, data: Intent?) {
        val r = result ?: return
        // Cleared before answering, so a second result finds nothing and returns. A missing Intent
        // sends a null callBackMsg.
        result = null
        if (resultCode == Activity.RESULT_OK) {
            r.success(CommonPlugin.getInstance().buildResult("0", "success", data?.getStringExtra("callBackMsg")))
        } else {
            r.success(CommonPlugin.getInstance().buildResult("-1", "cancel", ""))
        }
    }
}
