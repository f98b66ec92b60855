// Stand-in for the camera_android_camerax plugin's pigeon proxy API registrar: its instance manager,
// and one accessor per proxy API, each served by the generic PigeonProxyApi.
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

/**
 * In the plugin, the registrar is built on a BinaryMessenger, and each accessor returns an API
 * made for that one type, which sends new instances to Dart. This stub has no messenger, and every
 * accessor builds a fresh generic PigeonProxyApi. Each one only registers instances in the shared
 * instanceManager below.
 */
open class CameraXLibraryPigeonProxyApiRegistrar {
    /**
     * In the plugin, this manager is created with a listener that tells Dart when a host instance
     * is garbage collected. This one has no listener and holds every instance it registers for the
     * registrar's lifetime.
     */
    val instanceManager = CameraXLibraryPigeonInstanceManager()

    fun getPigeonApiCameraSize() = PigeonProxyApi<Size>(instanceManager)
    fun getPigeonApiResolutionInfo() = PigeonProxyApi<ResolutionInfo>(instanceManager)
    fun getPigeonApiCameraIntegerRange() = PigeonProxyApi<Range<*>>(instanceManager)
    fun getPigeonApiVideoRecordEventStart() = PigeonProxyApi<VideoRecordEvent.Start>(instanceManager)
    fun getPigeonApiVideoRecordEventFinalize() = PigeonProxyApi<VideoRecordEvent.Finalize>(instanceManager)
    fun getPigeonApiVideoRecordEvent() = PigeonProxyApi<VideoRecordEvent>(instanceManager)
    fun getPigeonApiMeteringPoint() = PigeonProxyApi<MeteringPoint>(instanceManager)
    fun getPigeonApiObserver() = PigeonProxyApi<Observer<*>>(instanceManager)
    fun getPigeonApiCameraInfo() = PigeonProxyApi<CameraInfo>(instanceManager)
    fun getPigeonApiCameraSelector() = PigeonProxyApi<CameraSelector>(instanceManager)
    fun getPigeonApiProcessCameraProvider() = PigeonProxyApi<ProcessCameraProvider>(instanceManager)
    fun getPigeonApiCamera() = PigeonProxyApi<Camera>(instanceManager)
    fun getPigeonApiSystemServicesManager() = PigeonProxyApi<SystemServicesManager>(instanceManager)
    fun getPigeonApiCameraPermissionsError() = PigeonProxyApi<CameraPermissionsError>(instanceManager)
    fun getPigeonApiDeviceOrientationManager() = PigeonProxyApi<DeviceOrientationManager>(instanceManager)
    fun getPigeonApiPreview() = PigeonProxyApi<Preview>(instanceManager)
    fun getPigeonApiVideoCapture() = PigeonProxyApi<VideoCapture<*>>(instanceManager)
    fun getPigeonApiRecorder() = PigeonProxyApi<Recorder>(instanceManager)
    fun getPigeonApiVideoOutput() = PigeonProxyApi<VideoOutput>(instanceManager)
    fun getPigeonApiVideoRecordEventListener() = PigeonProxyApi<VideoRecordEventListener>(instanceManager)
    fun getPigeonApiPendingRecording() = PigeonProxyApi<PendingRecording>(instanceManager)
    fun getPigeonApiRecording() = PigeonProxyApi<Recording>(instanceManager)
    fun getPigeonApiImageCapture() = PigeonProxyApi<ImageCapture>(instanceManager)
    fun getPigeonApiResolutionStrategy() = PigeonProxyApi<ResolutionStrategy>(instanceManager)
    fun getPigeonApiResolutionSelector() = PigeonProxyApi<ResolutionSelector>(instanceManager)
    fun getPigeonApiAspectRatioStrategy() = PigeonProxyApi<AspectRatioStrategy>(instanceManager)
    fun getPigeonApiCameraState() = PigeonProxyApi<CameraState>(instanceManager)
    fun getPigeonApiExposureState() = PigeonProxyApi<ExposureState>(instanceManager)
    fun getPigeonApiZoomState() = PigeonProxyApi<ZoomState>(instanceManager)
    fun getPigeonApiImageAnalysis() = PigeonProxyApi<ImageAnalysis>(instanceManager)
    fun getPigeonApiUseCase() = PigeonProxyApi<UseCase>(instanceManager)
    fun getPigeonApiAnalyzer() = PigeonProxyApi<ImageAnalysis.Analyzer>(instanceManager)
    fun getPigeonApiCameraStateStateError() = PigeonProxyApi<CameraState.StateError>(instanceManager)
    fun getPigeonApiLiveData() = PigeonProxyApi<LiveDataProxyApi.LiveDataWrapper>(instanceManager)
    fun getPigeonApiImageProxy() = PigeonProxyApi<ImageProxy>(instanceManager)
    fun getPigeonApiPlaneProxy() = PigeonProxyApi<ImageProxy.PlaneProxy>(instanceManager)
    fun getPigeonApiQualitySelector() = PigeonProxyApi<QualitySelector>(instanceManager)
    fun getPigeonApiFallbackStrategy() = PigeonProxyApi<FallbackStrategy>(instanceManager)
    fun getPigeonApiCameraControl() = PigeonProxyApi<CameraControl>(instanceManager)
    fun getPigeonApiFocusMeteringActionBuilder() = PigeonProxyApi<FocusMeteringAction.Builder>(instanceManager)
    fun getPigeonApiFocusMeteringAction() = PigeonProxyApi<FocusMeteringAction>(instanceManager)
    fun getPigeonApiFocusMeteringResult() = PigeonProxyApi<FocusMeteringResult>(instanceManager)
    fun getPigeonApiCaptureRequest() = PigeonProxyApi<CaptureRequest>(instanceManager)
    fun getPigeonApiCaptureRequestKey() = PigeonProxyApi<CaptureRequest.Key<*>>(instanceManager)
    fun getPigeonApiCaptureRequestOptions() = PigeonProxyApi<CaptureRequestOptions>(instanceManager)
    fun getPigeonApiCamera2CameraControl() = PigeonProxyApi<Camera2CameraControl>(instanceManager)
    fun getPigeonApiResolutionFilter() = PigeonProxyApi<ResolutionFilter>(instanceManager)
    fun getPigeonApiCameraCharacteristicsKey() = PigeonProxyApi<CameraCharacteristics.Key<*>>(instanceManager)
    fun getPigeonApiCameraCharacteristics() = PigeonProxyApi<CameraCharacteristics>(instanceManager)
    fun getPigeonApiCamera2CameraInfo() = PigeonProxyApi<Camera2CameraInfo>(instanceManager)
    fun getPigeonApiDisplayOrientedMeteringPointFactory() = PigeonProxyApi<DisplayOrientedMeteringPointFactory>(instanceManager)
    fun getPigeonApiMeteringPointFactory() = PigeonProxyApi<MeteringPointFactory>(instanceManager)
}
