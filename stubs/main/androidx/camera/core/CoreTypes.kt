// Stand-ins for CameraX core (androidx.camera:camera-core, served only as an AAR): the types that
// the camerax codec names, in CameraX's hierarchy. Nothing calls a member of any of them.
package androidx.camera.core

interface Camera
interface CameraControl
interface CameraInfo
class CameraSelector
abstract class CameraState {
    abstract class StateError
}
interface ExposureState
class FocusMeteringAction {
    class Builder
}
class FocusMeteringResult
abstract class UseCase
class Preview : UseCase()
class ImageCapture : UseCase()
class ImageAnalysis : UseCase() {
    interface Analyzer
}
interface ImageProxy {
    interface PlaneProxy
}
abstract class MeteringPoint
abstract class MeteringPointFactory
class DisplayOrientedMeteringPointFactory : MeteringPointFactory()
class ResolutionInfo
interface ZoomState
