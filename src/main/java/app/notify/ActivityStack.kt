/*
 * Keeps an ordered list of activities, with the most recently added or re-added one last, so the
 * last element is treated as the top. The finish methods call Activity.finish on chosen entries,
 * and entries leave the list through removeActivity or finishActivity.
 */
package app.notify

import android.app.Activity
import java.util.LinkedList

object ActivityStack {
    val activities = LinkedList<Activity>()
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        activity.finish()
    }

    fun finishActivitiesOf(clazz: Class<*>) {
        for (activity in activities) {
            if (activity::class.java == clazz) {
                activity.finish()
            }
        }
    }

    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
    }

    fun finishTop() {
        getTopActivity()?.finish()
    }

    fun getTopActivity(): Activity? {
        return if (activities.isEmpty()) null else activities.last
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun addActivity(activity: Activity) {
        // An activity already present is moved to the end, so with A, B, C adding A gives B, C, A,
        // while adding C changes nothing.
        if(activities.contains(activity)){
            if (activities.last != activity) {
                activities.remove(activity)
                activities.add(activity)
            }
        }else{
            activities.add(activity)
        }
    }
}
