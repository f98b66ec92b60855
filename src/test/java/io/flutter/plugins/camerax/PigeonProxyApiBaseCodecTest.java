/*
 * Checks that PigeonProxyApiBaseCodec, built on a CameraXLibraryPigeonProxyApiRegistrar, gives
 * back what it encoded: roundTrip encodes a value into a ByteBuffer and decodes it again.
 */
package io.flutter.plugins.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Size;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PigeonProxyApiBaseCodecTest {
    private final PigeonProxyApiBaseCodec codec = new PigeonProxyApiBaseCodec(new CameraXLibraryPigeonProxyApiRegistrar());

    private Object roundTrip(Object value) {
        ByteBuffer message = codec.encodeMessage(value);
        // flip moves the limit to the end of what was written and the position to zero; without
        // it, decoding would start after the written bytes.
        message.flip();
        return codec.decodeMessage(message);
    }

    @Test
    public void roundTripsInstancesAndStandardValuesAndRejectsOthers() {
        Size size = new Size(640, 480);
        // assertSame expects the very same Size object back, not an equal copy.
        assertSame(size, roundTrip(size));

        Map<String, Object> map = new HashMap<>();
        map.put("lens", "back");
        map.put("width", 1920);
        // 1L << 40 is outside the int range, so the map is only equal if this entry comes back as
        // a Long.
        map.put("id", 1L << 40);
        map.put("ratio", 1.5);
        assertEquals(map, roundTrip(map));

        try {
            roundTrip(new Object());
            fail("an unknown value was written");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Unsupported value"));
        }
    }
}
