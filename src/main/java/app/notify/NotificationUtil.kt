/*
 * Wraps NotificationManager for the app's notification state. isEnabled reports the system switch,
 * openSettings opens the app's notification settings, and setBadge posts or removes one
 * low-importance notification whose number the launcher shows.
 */
package app.notify

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.velmetia.kydys.R

/**
 * The app's notification switch and its launcher badge. The badge is the number of the app's
 * badge notification, which the launcher shows on the icon; a count of 0 takes it away.
 */
object NotificationUtil {
    private const val BADGE_CHANNEL = "badge"
    private const val BADGE_ID = 1001

    fun isEnabled(context: Context): Boolean {
        return (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
    }

    fun openSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivity(intent)
    }

    fun setBadge(context: Context, count: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Zero or a negative count removes the badge notification, so setBadge(5) then setBadge(0)
        // leaves no badge.
        if (count <= 0) {
            manager.cancel(BADGE_ID)
            return
        }
        val channel = NotificationChannel(BADGE_CHANNEL, context.getString(R.string.badge_channel), NotificationManager.IMPORTANCE_LOW)
        channel.setShowBadge(true)
        // Creating a channel that already exists keeps the existing one, so this can run on every
        // call.
        manager.createNotificationChannel(channel)
        val notification = Notification.Builder(context, BADGE_CHANNEL)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(context.getString(R.string.app_name))
            .setNumber(count)
            .setBadgeIconType(Notification.BADGE_ICON_SMALL)
            .build()
        // The fixed id replaces the previous notification, so setBadge(5) then setBadge(2) shows
        // 2.
        manager.notify(BADGE_ID, notification)
    }
}
