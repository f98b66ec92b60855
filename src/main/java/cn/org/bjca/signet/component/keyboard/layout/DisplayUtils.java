/*
 * Each getter fills a fresh DisplayMetrics from the activity's default display on every call.
 * getMetrics reports the app's usable area, so the values can be smaller than the physical screen.
 */
package cn.org.bjca.signet.component.keyboard.layout;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, as KeyboardLayoutBuilder's tablet keyboard reads it.
 */
public class DisplayUtils {
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
