/*
 * Encodes and decodes the values exchanged over this CameraX plugin's Pigeon channels, adding a
 * by-reference form for platform objects to the generated codec. Primitives, collections, the
 * generated enum types and null are written inline by the base codec. Any other object is first
 * handed to its per-type API's pigeon_newInstance, then written as marker 128 plus an identifier
 * from registrar.instanceManager. Reading reverses this by looking the identifier up in the same
 * manager, so both directions depend on that shared identifier mapping.
 */
package io.flutter.plugins.camerax

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.util.Log
import android.util.Range
import android.util.Size

import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.ResolutionInfo
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionFilter
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.PendingRecording
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoOutput
import androidx.camera.video.VideoRecordEvent
import androidx.lifecycle.Observer

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Codec that sends instances known to registrar.instanceManager as a 128 marker plus identifier,
 * and leaves every other type to the base codec.
 */
class PigeonProxyApiBaseCodec(val registrar: CameraXLibraryPigeonProxyApiRegistrar) : CameraXLibraryPigeonCodec() {
    /**
     * The base codec has already consumed the type byte and passes it here; only the reference
     * marker is handled locally, and every other byte goes to the generated codec's enum and
     * data-class decoding.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // 128 does not fit a signed Byte and becomes -128, which is the same bit pattern 0x80
            // that stream.write(128) emits, so writer and reader agree on the marker.
            128.toByte() -> {

                // The identifier is a full encoded value with its own type byte, so readValue is
                // used rather than a raw getLong. If the writer sent anything other than a Long,
                // the cast throws.
                val identifier = readValue(buffer) as Long
                // Type 128 carries the identifier of an instance held by the instance manager.
                registrar.instanceManager.getInstance(identifier).also {
                    // An unknown identifier is only logged, and the null from getInstance is still
                    // returned, so the caller receives null in place of the object rather than an
                    // exception.
                    if (it == null) Log.e("PigeonProxyApiBaseCodec", "Failed to find instance with identifier: $identifier")
                }
            }

            else -> super.readValueOfType(type, buffer)
        }
    }

    /**
     * Writes a value by content when the base codec can encode it, and otherwise by reference. The
     * registration calls must run before the containment check at the end, because that check is
     * what accepts or rejects the value.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Inline types return early so they never reach the instance-manager check, which would
        // reject a Long, a String or an enum as unsupported. The enum checks cover the generated
        // enum classes, and null is included so a null argument is written by the base codec.
        if (value is Boolean || value is ByteArray || value is Double || value is DoubleArray || value is FloatArray || value is Int || value is IntArray || value is List<*> || value is Long || value is LongArray || value is Map<*,*> || value is String || value is InfoSupportedHardwareLevel || value is AspectRatio || value is CameraStateType || value is LiveDataSupportedType || value is VideoQuality || value is MeteringMode || value is LensFacing || value is CameraXFlashMode || value is ResolutionStrategyFallbackRule || value is AspectRatioStrategyFallbackRule || value is CameraStateErrorCode || value == null) {
            super.writeValue(stream, value)
            return
        }
        when {
            // Each branch passes the object to its API's pigeon_newInstance and ignores the result
            // through the empty callback. The containment check below relies on this call having
            // registered the object with registrar.instanceManager.
            value is Size -> registrar.getPigeonApiCameraSize().pigeon_newInstance(value) {}
            value is ResolutionInfo -> registrar.getPigeonApiResolutionInfo().pigeon_newInstance(value) {}
            // Because of the star projection, this branch catches a Range of any element type, so
            // every Range is routed to the integer-range API.
            value is Range<*> -> registrar.getPigeonApiCameraIntegerRange().pigeon_newInstance(value) {}
            // The when takes the first matching branch, so subtypes must come before their
            // supertypes. Start and Finalize are tested before VideoRecordEvent; if
            // VideoRecordEvent were moved up, those events would go through the generic event API
            // instead.
            value is VideoRecordEvent.Start -> registrar.getPigeonApiVideoRecordEventStart().pigeon_newInstance(value) {}
            value is VideoRecordEvent.Finalize -> registrar.getPigeonApiVideoRecordEventFinalize().pigeon_newInstance(value) {}
            value is VideoRecordEvent -> registrar.getPigeonApiVideoRecordEvent().pigeon_newInstance(value) {}
            value is MeteringPoint -> registrar.getPigeonApiMeteringPoint().pigeon_newInstance(value) {}
            value is Observer<*> -> registrar.getPigeonApiObserver().pigeon_newInstance(value) {}
            value is CameraInfo -> registrar.getPigeonApiCameraInfo().pigeon_newInstance(value) {}
            value is CameraSelector -> registrar.getPigeonApiCameraSelector().pigeon_newInstance(value) {}
            value is ProcessCameraProvider -> registrar.getPigeonApiProcessCameraProvider().pigeon_newInstance(value) {}
            value is Camera -> registrar.getPigeonApiCamera().pigeon_newInstance(value) {}
            value is SystemServicesManager -> registrar.getPigeonApiSystemServicesManager().pigeon_newInstance(value) {}
            value is CameraPermissionsError -> registrar.getPigeonApiCameraPermissionsError().pigeon_newInstance(value) {}
            value is DeviceOrientationManager -> registrar.getPigeonApiDeviceOrientationManager().pigeon_newInstance(value) {}
            value is Preview -> registrar.getPigeonApiPreview().pigeon_newInstance(value) {}
            value is VideoCapture<*> -> registrar.getPigeonApiVideoCapture().pigeon_newInstance(value) {}
            // Recorder is tested before VideoOutput, which it implements, so a Recorder is
            // registered through the Recorder API and not the more general one.
            value is Recorder -> registrar.getPigeonApiRecorder().pigeon_newInstance(value) {}
            value is VideoOutput -> registrar.getPigeonApiVideoOutput().pigeon_newInstance(value) {}
            value is VideoRecordEventListener -> registrar.getPigeonApiVideoRecordEventListener().pigeon_newInstance(value) {}
            value is PendingRecording -> registrar.getPigeonApiPendingRecording().pigeon_newInstance(value) {}
            value is Recording -> registrar.getPigeonApiRecording().pigeon_newInstance(value) {}
            value is ImageCapture -> registrar.getPigeonApiImageCapture().pigeon_newInstance(value) {}
            value is ResolutionStrategy -> registrar.getPigeonApiResolutionStrategy().pigeon_newInstance(value) {}
            value is ResolutionSelector -> registrar.getPigeonApiResolutionSelector().pigeon_newInstance(value) {}
            value is AspectRatioStrategy -> registrar.getPigeonApiAspectRatioStrategy().pigeon_newInstance(value) {}
            value is CameraState -> registrar.getPigeonApiCameraState().pigeon_newInstance(value) {}
            value is ExposureState -> registrar.getPigeonApiExposureState().pigeon_newInstance(value) {}
            value is ZoomState -> registrar.getPigeonApiZoomState().pigeon_newInstance(value) {}
            value is ImageAnalysis -> registrar.getPigeonApiImageAnalysis().pigeon_newInstance(value) {}
            // UseCase catches any use case not matched earlier. Preview, VideoCapture,
            // ImageCapture and ImageAnalysis must stay above this branch or they would be
            // registered as plain use cases.
            value is UseCase -> registrar.getPigeonApiUseCase().pigeon_newInstance(value) {}
            value is ImageAnalysis.Analyzer -> registrar.getPigeonApiAnalyzer().pigeon_newInstance(value) {}
            value is CameraState.StateError -> registrar.getPigeonApiCameraStateStateError().pigeon_newInstance(value) {}
            // The branch matches the LiveDataWrapper type, so only wrapped live data is registered
            // through the LiveData API.
            value is LiveDataProxyApi.LiveDataWrapper -> registrar.getPigeonApiLiveData().pigeon_newInstance(value) {}
            value is ImageProxy -> registrar.getPigeonApiImageProxy().pigeon_newInstance(value) {}
            value is ImageProxy.PlaneProxy -> registrar.getPigeonApiPlaneProxy().pigeon_newInstance(value) {}
            value is QualitySelector -> registrar.getPigeonApiQualitySelector().pigeon_newInstance(value) {}
            value is FallbackStrategy -> registrar.getPigeonApiFallbackStrategy().pigeon_newInstance(value) {}
            value is CameraControl -> registrar.getPigeonApiCameraControl().pigeon_newInstance(value) {}
            value is FocusMeteringAction.Builder -> registrar.getPigeonApiFocusMeteringActionBuilder().pigeon_newInstance(value) {}
            value is FocusMeteringAction -> registrar.getPigeonApiFocusMeteringAction().pigeon_newInstance(value) {}
            value is FocusMeteringResult -> registrar.getPigeonApiFocusMeteringResult().pigeon_newInstance(value) {}
            value is CaptureRequest -> registrar.getPigeonApiCaptureRequest().pigeon_newInstance(value) {}
            value is CaptureRequest.Key<*> -> registrar.getPigeonApiCaptureRequestKey().pigeon_newInstance(value) {}
            value is CaptureRequestOptions -> registrar.getPigeonApiCaptureRequestOptions().pigeon_newInstance(value) {}
            value is Camera2CameraControl -> registrar.getPigeonApiCamera2CameraControl().pigeon_newInstance(value) {}
            value is ResolutionFilter -> registrar.getPigeonApiResolutionFilter().pigeon_newInstance(value) {}
            value is CameraCharacteristics.Key<*> -> registrar.getPigeonApiCameraCharacteristicsKey().pigeon_newInstance(value) {}
            value is CameraCharacteristics -> registrar.getPigeonApiCameraCharacteristics().pigeon_newInstance(value) {}
            value is Camera2CameraInfo -> registrar.getPigeonApiCamera2CameraInfo().pigeon_newInstance(value) {}
            // DisplayOrientedMeteringPointFactory is checked before MeteringPointFactory so that
            // it gets its specific API rather than the general factory one.
            value is DisplayOrientedMeteringPointFactory -> registrar.getPigeonApiDisplayOrientedMeteringPointFactory().pigeon_newInstance(value) {}
            value is MeteringPointFactory -> registrar.getPigeonApiMeteringPointFactory().pigeon_newInstance(value) {}
            else -> {}
        }
        // This check is reached both by objects just registered above and by objects that matched
        // no branch. An unmatched object that was registered earlier still passes and is written
        // by reference, while an unmatched, unregistered object raises IllegalArgumentException
        // naming its class.
        if (!registrar.instanceManager.containsInstance(value)) {
            throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass.name}'")
        }
        // Registered instances are written as the marker 128 followed by their identifier.
        stream.write(128)
        // The identifier goes back through writeValue, which, as a Long, takes the base codec path;
        // readValueOfType reads it back with readValue(buffer) as Long.
        writeValue(stream, registrar.instanceManager.getIdentifierForStrongReference(value))
    }
}
