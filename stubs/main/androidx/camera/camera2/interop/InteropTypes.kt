// Stand-ins for CameraX's Camera2 interop types (camera-camera2 AAR) that the camerax codec names.
package androidx.camera.camera2.interop

class Camera2CameraControl
class Camera2CameraInfo
class CaptureRequestOptions
