/*
 * Checks the map that PickedFile.toMap hands to Flutter, built from values set through
 * PickedFileBuilder.
 */
package com.mr.flutter.plugin.filepicker

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickedFileTest {

    @Test
    fun describesAPickedFileToFlutter() {
        val bytes = byteArrayOf(1, 2, 3)
        val map = PickedFile.PickedFileBuilder().setPath("/data/a.pdf").setName("a.pdf")
            .setUri(Uri.parse("content://docs/a")).setSize(3).setBytes(bytes).build().toMap()
        assertEquals("/data/a.pdf", map["path"])
        assertEquals("a.pdf", map["name"])
        // The size set as 3 comes out as the Long 3L, and the byte array is the same instance, not
        // a copy.
        assertEquals(3L, map["size"])
        assertSame(bytes, map["bytes"])
        // The identifier is the Uri's string form; with no Uri set it is the text null, not a null
        // value.
        assertEquals("content://docs/a", map["identifier"])

        assertEquals("null", PickedFile.PickedFileBuilder().build().toMap()["identifier"])
    }
}
