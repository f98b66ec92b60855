// Stand-in for the camerax plugin's pigeon codec, which the proxy codec extends: Flutter's standard
// message codec. Nested values go back through writeValue and readValueOfType, so subclasses see
// them too.
package io.flutter.plugins.camerax

import io.flutter.plugin.common.StandardMessageCodec

/**
 * Adds no overrides here, unlike the plugin's codec.
 */
open class CameraXLibraryPigeonCodec : StandardMessageCodec()
