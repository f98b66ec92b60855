// Stand-in for the camera_android_camerax plugin's base codec (obfuscated a0_2): Flutter's standard
// message codec under the names the proxy codec calls, g = readValueOfType, f = readValue,
// p = writeValue. Nested values go back through p and g, so subclasses see them too.
package io.flutter.plugins.camerax

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class a0_2 : StandardMessageCodec() {
    open fun g(type: Byte, buffer: ByteBuffer): Any? = super.readValueOfType(type, buffer)

    fun f(buffer: ByteBuffer): Any? = readValue(buffer)

    open fun p(stream: ByteArrayOutputStream, value: Any?) = super.writeValue(stream, value)

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = g(type, buffer)

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) = p(stream, value)
}
