// Stand-ins for CameraX video (camera-video AAR): the types that the camerax codec names, in
// CameraX's hierarchy. Nothing calls a member of any of them.
package androidx.camera.video

abstract class FallbackStrategy
class PendingRecording
class QualitySelector
interface VideoOutput
class Recorder : VideoOutput
class Recording
class VideoCapture<T : VideoOutput> : androidx.camera.core.UseCase()
abstract class VideoRecordEvent {
    class Start : VideoRecordEvent()
    class Finalize : VideoRecordEvent()
}
