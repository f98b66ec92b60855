/*
 * Captures JVM heap figures from Runtime and device memory figures from
 * ActivityManager.MemoryInfo, then serializes them as a keyless JSON array.
 */
package apms.util;

import android.app.ActivityManager;

import org.json.JSONArray;

import json.JsonSerializable;

public class MemorySnapshot extends JsonSerializable {
    public long maxMemory, usedMemory, freeMemory, availMemory, totalMemory, memoryThreshold;
    public boolean lowMemory;

    @Override
    public JSONArray toJsonArray() {
        // Each value's meaning is its index in the array, so reordering these puts changes the
        // output format.
        JSONArray snap = new JSONArray();

        JsonUtils.putLong(maxMemory, snap);
        JsonUtils.putLong(usedMemory, snap);
        JsonUtils.putLong(freeMemory, snap);
        JsonUtils.putLong(availMemory, snap);
        JsonUtils.putLong(totalMemory, snap);
        JsonUtils.putLong(memoryThreshold, snap);
        snap.put(SafeValues.nullToFalse(lowMemory));
        return snap;
    }

    public MemorySnapshot() {}

    public MemorySnapshot(Runtime rt, ActivityManager.MemoryInfo memoryInfo) {
        maxMemory = rt.maxMemory();
        // Used heap is allocated minus free; for example, 64 MB total and 24 MB free gives 40 MB.
        usedMemory = rt.totalMemory() - rt.freeMemory();
        freeMemory = rt.freeMemory();
        availMemory = memoryInfo.availMem;
        totalMemory = memoryInfo.totalMem;
        memoryThreshold = memoryInfo.threshold;
        lowMemory = memoryInfo.lowMemory;
    }
}
