// Stand-ins for CameraX's resolution selector types (camera-core AAR) that the camerax codec names.
package androidx.camera.core.resolutionselector

class AspectRatioStrategy
interface ResolutionFilter
class ResolutionSelector
class ResolutionStrategy
