/*
 * Builds an ANR RecordBuilder by hand, turns it into a ReportRecord and checks the JSON array by
 * position. The positions are the header, timestamp, enabled flag, name, the entry for the null
 * item, thread samples, memory numbers and payload. It then checks that AnrUploadHandler logs an
 * upload failure at error level under the apms tag.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import apms.util.AnrUploadHandler;
import apms.util.ConfigHolder;
import apms.util.MemorySnapshot;
import apms.util.RecordBuilder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportRecordTest {

    @Test
    public void anrRecordHoldsTheMatchedThreadsAndMemoryAndAnUploadFailureIsLogged() throws Exception {
        final Thread main = Thread.currentThread();
        // The filter keeps only the thread running this test, so exactly one sample is expected at
        // index 5.
        RecordBuilder builder = new RecordBuilder().addThreads(thread -> thread == main);
        builder.items.add(null);
        builder.enabled = true;
        builder.name = "anr";
        builder.timestamp = 1000L;
        builder.payload = "p";
        MemorySnapshot memory = new MemorySnapshot();
        memory.maxMemory = 64;
        memory.usedMemory = 48;
        builder.info = memory;

        JSONArray json = new ReportRecord(builder).toJson();
        assertEquals(ConfigHolder.getHeader().toJson().toString(), json.getJSONArray(0).toString());
        assertEquals(1000L, json.getLong(1));
        assertTrue(json.getBoolean(2));
        assertEquals("anr", json.getString(3));
        // With one null item added to items, index 4 is expected to read as the text "null".
        assertEquals("null", json.getString(4));
        JSONArray samples = json.getJSONArray(5);
        assertEquals(1, samples.length());
        assertEquals(main.getName() + " tid=" + main.getId(), samples.getJSONArray(0).getString(0));
        assertEquals(main.getPriority(), samples.getJSONArray(0).getInt(1));
        // The stack text is expected in the "\tat class.method" form and must contain this test
        // method, since the sample is of the thread running it.
        assertTrue(samples.getJSONArray(0).getString(2).contains("\tat report.ReportRecordTest.anrRecord"));
        assertEquals("RUNNABLE", samples.getJSONArray(0).getString(3));
        // Only max and used memory are set, so the other numbers are expected to be 0 and the flag
        // false.
        assertEquals("[64,48,0,0,0,0,false]", json.getJSONArray(6).toString());
        assertEquals("p", json.getString(7));

        new AnrUploadHandler().uncaughtException(main, new IllegalStateException("no network"));
        // Only the last log line under the tag is checked, so earlier lines logged with that tag
        // don't affect the result.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("com.huawei.agc.apms").get(ShadowLog.getLogsForTag("com.huawei.agc.apms").size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertEquals("upload ANR info failed. no network", last.msg);
    }
}
