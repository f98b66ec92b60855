/*
 * Singleton helper that opens this app's page in the system settings from a given activity.
 */
package plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings screens of this app. */
class SettingsNavigator private constructor() {
    companion object {
        private val instance = SettingsNavigator()
        fun getInstance() = instance
    }

    fun toAppDetail(activity: Activity) {
        // The "package:" URI built from the activity's own package name selects this app's details
        // page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
