// Stand-in for the camera_android_camerax plugin's pigeon proxy API registrar (obfuscated i0_2): its
// instance manager, and one accessor per proxy API, each served by the generic PigeonProxyApi.
package io.flutter.plugins.camerax

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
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

open class i0_2 {
    private val instanceManager = PigeonInstanceManager()

    fun d() = instanceManager

    fun A() = PigeonProxyApi<FocusMeteringAction>(instanceManager)
    fun a0() = PigeonProxyApi<VideoRecordEvent.Finalize>(instanceManager)
    fun B() = PigeonProxyApi<FocusMeteringAction.Builder>(instanceManager)
    fun b0() = PigeonProxyApi<wf>(instanceManager)
    fun C() = PigeonProxyApi<FocusMeteringResult>(instanceManager)
    fun c0() = PigeonProxyApi<VideoRecordEvent.Start>(instanceManager)
    fun D() = PigeonProxyApi<ImageAnalysis>(instanceManager)
    fun d0() = PigeonProxyApi<ZoomState>(instanceManager)
    fun E() = PigeonProxyApi<ImageCapture>(instanceManager)
    fun e() = PigeonProxyApi<ImageAnalysis.Analyzer>(instanceManager)
    fun F() = PigeonProxyApi<ImageProxy>(instanceManager)
    fun f() = PigeonProxyApi<AspectRatioStrategy>(instanceManager)
    fun G() = PigeonProxyApi<p6_2.a_2>(instanceManager)
    fun g() = PigeonProxyApi<Camera>(instanceManager)
    fun H() = PigeonProxyApi<MeteringPoint>(instanceManager)
    fun h() = PigeonProxyApi<Camera2CameraControl>(instanceManager)
    fun I() = PigeonProxyApi<MeteringPointFactory>(instanceManager)
    fun i() = PigeonProxyApi<Camera2CameraInfo>(instanceManager)
    fun J() = PigeonProxyApi<Observer<*>>(instanceManager)
    fun j() = PigeonProxyApi<CameraCharacteristics>(instanceManager)
    fun K() = PigeonProxyApi<PendingRecording>(instanceManager)
    fun k() = PigeonProxyApi<CameraCharacteristics.Key<*>>(instanceManager)
    fun L() = PigeonProxyApi<ImageProxy.PlaneProxy>(instanceManager)
    fun l() = PigeonProxyApi<CameraControl>(instanceManager)
    fun M() = PigeonProxyApi<Preview>(instanceManager)
    fun m() = PigeonProxyApi<CameraInfo>(instanceManager)
    fun N() = PigeonProxyApi<ProcessCameraProvider>(instanceManager)
    fun n() = PigeonProxyApi<Range<*>>(instanceManager)
    fun O() = PigeonProxyApi<QualitySelector>(instanceManager)
    fun o() = PigeonProxyApi<n_2>(instanceManager)
    fun P() = PigeonProxyApi<Recorder>(instanceManager)
    fun p() = PigeonProxyApi<CameraSelector>(instanceManager)
    fun Q() = PigeonProxyApi<Recording>(instanceManager)
    fun q() = PigeonProxyApi<Size>(instanceManager)
    fun R() = PigeonProxyApi<ResolutionFilter>(instanceManager)
    fun r() = PigeonProxyApi<CameraState>(instanceManager)
    fun S() = PigeonProxyApi<ResolutionInfo>(instanceManager)
    fun s() = PigeonProxyApi<CameraState.StateError>(instanceManager)
    fun T() = PigeonProxyApi<ResolutionSelector>(instanceManager)
    fun t() = PigeonProxyApi<CaptureRequest>(instanceManager)
    fun U() = PigeonProxyApi<ResolutionStrategy>(instanceManager)
    fun u() = PigeonProxyApi<CaptureRequest.Key<*>>(instanceManager)
    fun V() = PigeonProxyApi<qf>(instanceManager)
    fun v() = PigeonProxyApi<CaptureRequestOptions>(instanceManager)
    fun W() = PigeonProxyApi<UseCase>(instanceManager)
    fun w() = PigeonProxyApi<m0_2>(instanceManager)
    fun X() = PigeonProxyApi<VideoCapture<*>>(instanceManager)
    fun x() = PigeonProxyApi<DisplayOrientedMeteringPointFactory>(instanceManager)
    fun Y() = PigeonProxyApi<VideoOutput>(instanceManager)
    fun y() = PigeonProxyApi<ExposureState>(instanceManager)
    fun Z() = PigeonProxyApi<VideoRecordEvent>(instanceManager)
    fun z() = PigeonProxyApi<FallbackStrategy>(instanceManager)
}
