// Stand-ins for classes of the camera_android_camerax plugin that the proxy codec names: the proxy
// types (SystemServicesManager, CameraPermissionsError, DeviceOrientationManager,
// VideoRecordEventListener, LiveDataProxyApi.LiveDataWrapper) and the pigeon enums that it leaves to
// the base codec. Nothing calls a member of any of them.
package io.flutter.plugins.camerax

class SystemServicesManager
class CameraPermissionsError
class DeviceOrientationManager
class VideoRecordEventListener
class LiveDataProxyApi {
    class LiveDataWrapper
}

/**
 * These are empty classes here, while pigeon generates them as enums with raw values.
 */
class InfoSupportedHardwareLevel
class AspectRatio
class CameraStateType
class LiveDataSupportedType
class VideoQuality
class MeteringMode
class LensFacing
class CameraXFlashMode
class ResolutionStrategyFallbackRule
class AspectRatioStrategyFallbackRule
class CameraStateErrorCode
