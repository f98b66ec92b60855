/*
 * Checks that FrameMetricsAggregator, built with a mask of two metric slots, counts each reported
 * frame by its duration in whole milliseconds, with one SparseIntArray per slot. It also checks
 * that a plain FrameStatsCollector reports no slots at all. The activity is resumed on the
 * collector before any frame is fed to its listener method.
 */
package apms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.FrameMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.FrameMetricsBuilder;

@RunWith(RobolectricTestRunner.class)
public class FrameMetricsAggregatorTest {

    @Test
    public void framesAreCountedPerMillisecondInTheSlotsOfTheMask() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameStatsCollector collector = new FrameMetricsAggregator(0x1 | 0x2);
        collector.onActivityResumed(activity);
        // a 16.6 ms frame (the total is the sum of its phases), 2.4 ms of it input handling
        FrameMetrics frame = new FrameMetricsBuilder()
                .setMetric(FrameMetrics.INPUT_HANDLING_DURATION, 2_400_000L)
                .setMetric(FrameMetrics.DRAW_DURATION, 5_000_000L)
                .setMetric(FrameMetrics.COMMAND_ISSUE_DURATION, 9_200_000L).build();
        ((FrameMetricsAggregator) collector).onFrameMetricsAvailable(activity.getWindow(), frame, 0);
        ((FrameMetricsAggregator) collector).onFrameMetricsAvailable(activity.getWindow(), frame, 0);

        SparseIntArray[] counts = collector.getFrameCounts(activity);
        // Slot 0 holds the frame total, 2.4 + 5.0 + 9.2 = 16.6 ms, which is counted under key 17,
        // so the two frames give a count of 2 there.
        assertEquals(2, counts[0].get(17));
        // Slot 1 holds input handling, 2.4 ms counted under key 2; size 1 shows that no other
        // bucket was touched.
        assertEquals(2, counts[1].get(2));
        assertEquals(1, counts[1].size());
        // Slot 3 is outside the 0x1 | 0x2 mask, so its array stays null.
        assertNull(counts[3]);
        // The base collector returns an empty array, not null.
        assertEquals(0, new FrameStatsCollector().getFrameCounts(activity).length);
    }
}
