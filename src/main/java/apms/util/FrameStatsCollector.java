/*
 * Frame-stats hooks that do nothing: resuming records nothing, and frame counts come back as an
 * empty array.
 */
package apms.util;

import android.app.Activity;
import android.util.SparseIntArray;

public class FrameStatsCollector {

	public void onActivityResumed(Activity activity) {}

    public SparseIntArray[] getFrameCounts(Activity activity) {
    	return new SparseIntArray[0];
    }
}
