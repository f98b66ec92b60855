// Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle AAR), named by the camerax codec.
package androidx.camera.lifecycle

class ProcessCameraProvider
