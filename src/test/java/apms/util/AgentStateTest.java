/*
 * Robolectric tests for three agent helpers. The preference store keeps values across instances,
 * hidden-UI memory callbacks produce exactly one background event, and the OkHttp version and
 * build property probes read what the environment holds.
 */
package apms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.os.Environment;

import app.perf.AppStateEvent;

import java.io.File;
import java.nio.file.Files;

import monitor.AppStateMonitor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AgentStateTest {

    @Test
    public void switchesPersistAndAbsentKeysReadEmpty() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.setDisabledByUser(true);
        store.putString("apms.version", "1");
        // A second store over the same application must see the first store's writes.
        PreferenceStore again = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertTrue(again.getBoolean("apms.disabled_by_user"));
        assertEquals("1", again.getString("apms.version"));
        // A key holding a string reads false as a boolean, and an absent key reads as an empty
        // string.
        assertFalse(again.getBoolean("apms.version"));
        assertEquals("", again.getString("absent"));
        again.clear();
        // Clearing through one instance must be visible through the other.
        assertFalse(store.getBoolean("apms.disabled_by_user"));
    }

    @Test
    public void hiddenUiTellsTheMonitorOnItsOwnThread() throws Exception {
        MemoryTrimListener listener = new MemoryTrimListener();
        EventSettings appState = EventCollector.instance.settings.getAppStateSettings();
        listener.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        listener.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The event is awaited rather than read at once. Index 2 must hold
        // AppStateEvent.BACKGROUND, and index 3 must hold the foreground time the monitor stored.
        JSONArray event = EventsHelper.await(appState, AppStateEvent.BACKGROUND, 2);
        assertEquals(AppStateMonitor.getInstance().foregroundTime, event.getLong(3));
        // Exactly one event is collected, so TRIM_MEMORY_RUNNING_LOW must not add one.
        assertEquals(1, appState.collected.length());
    }

    @Test
    public void probesReadOkHttpsVersionAndBuildProp() throws Exception {
        OkHttpVersion version = new OkHttpVersion();
        assertEquals(2, version.getMajorVersion());
        assertEquals(7, version.getMinorVersion());

        File root = Files.createTempDirectory("system").toFile();
        // The system root is redirected before the reader is used, so the build.prop written next
        // is the one it loads.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        Files.write(new File(root, "build.prop").toPath(), "ro.build.version.emui=EmotionUI_14.0.0\n".getBytes());
        assertEquals("EmotionUI_14.0.0", BuildPropReader.getInstance().props.getProperty("ro.build.version.emui"));
        assertNull(BuildPropReader.getInstance().props.getProperty("ro.absent"));
    }
}
