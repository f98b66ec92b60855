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
 * Codec that sends instances known to registrar.d() as a 128 marker plus identifier, and leaves
 * every other type to the base codec.
 */
class PigeonProxyApiBaseCodec(val registrar: i0_2) : a0_2() {
    override fun g(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            128.toByte() -> {

                // The cast fails with ClassCastException if the payload after 128 does not decode
                // as a Long.
                val identifier = f(buffer) as Long
                // Type 128 carries the identifier of an instance held by the instance manager.
                registrar.d().i(identifier).also {
                    // A missing identifier is only logged, and the decoded value is null rather
                    // than an error.
                    if (it == null) Log.e("PigeonProxyApiBaseCodec", "Failed to find instance with identifier: $identifier")
                }
            }

            else -> super.g(type, buffer)
        }
    }

    override fun p(stream: ByteArrayOutputStream, value: Any?) {
        // Standard codec types, these listed classes and null bypass instance handling entirely,
        // so they are never written as 128.
        if (value is Boolean || value is ByteArray || value is Double || value is DoubleArray || value is FloatArray || value is Int || value is IntArray || value is List<*> || value is Long || value is LongArray || value is Map<*,*> || value is String || value is n6_2 || value is c || value is x_2 || value is q6_2 || value is vf || value is r6_2 || value is o6_2 || value is z_2 || value is mf || value is d_2 || value is u_2 || value == null) {
            super.p(stream, value)
            return
        }
        when {
            // Every branch passes an empty callback, so its result is never awaited and encoding
            // continues at once.
            value is Size -> registrar.q().e((value), {})
            value is ResolutionInfo -> registrar.S().c((value), {})
            value is Range<*> -> registrar.n().e((value), {})
            value is VideoRecordEvent.Start -> registrar.c0().d((value), {})
            value is VideoRecordEvent.Finalize -> registrar.a0().d((value), {})
            value is VideoRecordEvent -> registrar.Z().c((value), {})
            value is MeteringPoint -> registrar.H().d((value), {})
            value is Observer<*> -> registrar.J().f((value), {})
            value is CameraInfo -> registrar.m().f((value), {})
            value is CameraSelector -> registrar.p().g((value), {})
            value is ProcessCameraProvider -> registrar.N().g((value), {})
            value is Camera -> registrar.g().e((value), {})
            value is qf -> registrar.V().g((value), {})
            value is n_2 -> registrar.o().e((value), {})
            value is m0_2 -> registrar.w().h((value), {})
            value is Preview -> registrar.M().f((value), {})
            value is VideoCapture<*> -> registrar.X().e((value), {})
            value is Recorder -> registrar.P().h((value), {})
            value is VideoOutput -> registrar.Y().c((value), {})
            value is wf -> registrar.b0().f((value), {})
            value is PendingRecording -> registrar.K().c((value), {})
            value is Recording -> registrar.Q().e((value), {})
            value is ImageCapture -> registrar.E().e((value), {})
            value is ResolutionStrategy -> registrar.U().g((value), {})
            value is ResolutionSelector -> registrar.T().e((value), {})
            value is AspectRatioStrategy -> registrar.f().f((value), {})
            value is CameraState -> registrar.r().d((value), {})
            value is ExposureState -> registrar.y().e((value), {})
            value is ZoomState -> registrar.d0().e((value), {})
            value is ImageAnalysis -> registrar.D().f((value), {})
            value is UseCase -> registrar.W().c((value), {})
            value is ImageAnalysis.Analyzer -> registrar.e().f((value), {})
            value is CameraState.StateError -> registrar.s().d((value), {})
            value is p6_2.a_2 -> registrar.G().e((value), {})
            value is ImageProxy -> registrar.F().g((value), {})
            value is ImageProxy.PlaneProxy -> registrar.L().d((value), {})
            value is QualitySelector -> registrar.O().f((value), {})
            value is FallbackStrategy -> registrar.z().g((value), {})
            value is CameraControl -> registrar.l().e((value), {})
            value is FocusMeteringAction.Builder -> registrar.B().h((value), {})
            value is FocusMeteringAction -> registrar.A().g((value), {})
            value is FocusMeteringResult -> registrar.C().d((value), {})
            value is CaptureRequest -> registrar.t().d((value), {})
            value is CaptureRequest.Key<*> -> registrar.u().c((value), {})
            value is CaptureRequestOptions -> registrar.v().e((value), {})
            value is Camera2CameraControl -> registrar.h().e((value), {})
            value is ResolutionFilter -> registrar.R().d((value), {})
            value is CameraCharacteristics.Key<*> -> registrar.k().c((value), {})
            value is CameraCharacteristics -> registrar.j().d((value), {})
            value is Camera2CameraInfo -> registrar.i().f((value), {})
            value is DisplayOrientedMeteringPointFactory -> registrar.x().e((value), {})
            value is MeteringPointFactory -> registrar.I().e((value), {})
            else -> {}
        }
        // This runs after the branch above, so registration from that branch counts; anything
        // still unknown is rejected.
        if (!registrar.d().f(value)) {
            throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass.name}'")
        }
        // Registered instances are written as the marker 128 followed by their identifier.
        stream.write(128)
        // The identifier goes back through p, which, as a Long, takes the base codec path; g reads
        // it back with f(buffer) as Long.
        p(stream, registrar.d().h(value))
    }
}
