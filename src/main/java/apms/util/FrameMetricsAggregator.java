/*
 * Builds millisecond histograms of Android frame timings. onActivityResumed creates a counter for
 * each enabled mask bit, starts one background HandlerThread shared by every instance, and
 * registers this object as the window's frame-metrics listener on that thread. Each frame callback
 * adds the enabled durations to their slots through addSample. getFrameCounts stops listening to
 * one activity's window and returns the counter array, which is shared by every activity this
 * instance observes, so counts from all of them accumulate together.
 */
package apms.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.FrameMetrics;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@TargetApi(24)
public class FrameMetricsAggregator extends FrameStatsCollector implements Window.OnFrameMetricsAvailableListener {

    public static HandlerThread handlerThread;

    public static Handler handler;
    /**
     * Slot i is driven by mask bit 1 << i; a slot stays null while its bit is off, and addSample
     * ignores null slots.
     */
    public SparseIntArray[] frameCounters = new SparseIntArray[9];
    public ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    public int metricsMask;

    public FrameMetricsAggregator(int metricsMask) {
        this.metricsMask = metricsMask;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Counters are created only once, so resuming again keeps the earlier counts instead of
        // resetting them.
        for (int i = 0; i <= 8; i++) {
            if (frameCounters[i] == null && (metricsMask & (1 << i)) != 0) {
                frameCounters[i] = new SparseIntArray();
            }
        }
        // Static fields, so the first instance to see a resume creates the thread and handler and
        // later instances reuse them.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("FrameMetricsAggregator");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Frame callbacks arrive on the background handler thread, not on the activity's main
        // thread.
        activity.getWindow().addOnFrameMetricsAvailableListener(this, handler);
        // Weak references keep this list from holding on to activities after they are destroyed.
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public SparseIntArray[] getFrameCounts(Activity activity) {
        for (WeakReference<Activity> weakActivity : activities) {
            // Matches by identity, and the break right after remove ends the for-each loop before
            // the modified list is iterated again.
            if (weakActivity.get() == activity) {
                activities.remove(weakActivity);
                break;
            }
        }
        activity.getWindow().removeOnFrameMetricsAvailableListener(this);
        // Returns the live array itself, so later frames from other registered windows still
        // change what the caller holds.
        return frameCounters;
    }

    // Counts the sample in its bucket, rounded from nanoseconds to the nearest millisecond.
    public final void addSample(SparseIntArray set, long sample) {
        // Negative durations are dropped; a bucket that is not yet present reads as 0 and becomes
        // 1.
        if (set != null && sample >= 0) {
            // Adding half a million nanoseconds rounds to the nearest millisecond: 16,400,000 ns
            // gives 16,900,000 / 1,000,000 = 16, and 16,600,000 ns gives 17.
            int index = (int) ((sample + 500000L) / 1000000L);
            set.put(index, set.get(index) + 1);
        }
    }

    @Override
    public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics,
                                        int dropCountSinceLastInvocation) {
        // Mask bit (1 << slot) enables a counter slot; each slot records a fixed FrameMetrics id.
        if ((metricsMask & 0x1) != 0 && frameCounters.length > 0)
            addSample(frameCounters[0], frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION));
        // The bits are tested out of slot order, but each bit writes only to its own slot, so the
        // order has no effect on the counts.
        if ((metricsMask & 0x2) != 0 && frameCounters.length > 1)
            addSample(frameCounters[1], frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION));
        if ((metricsMask & 0x4) != 0 && frameCounters.length > 2)
            addSample(frameCounters[2], frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION));
        if ((metricsMask & 0x10) != 0 && frameCounters.length > 4)
            addSample(frameCounters[4], frameMetrics.getMetric(FrameMetrics.SYNC_DURATION));
        if ((metricsMask & 0x40) != 0 && frameCounters.length > 6)
            addSample(frameCounters[6], frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION));
        if ((metricsMask & 0x8) != 0 && frameCounters.length > 3)
            addSample(frameCounters[3], frameMetrics.getMetric(FrameMetrics.DRAW_DURATION));
        if ((metricsMask & 0x20) != 0 && frameCounters.length > 5)
            addSample(frameCounters[5], frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION));
        if ((metricsMask & 0x80) != 0 && frameCounters.length > 7)
            addSample(frameCounters[7], frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION));
        if ((metricsMask & 0x100) != 0 && frameCounters.length > 8)
            addSample(frameCounters[8], frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION));
    }
}
