// Stand-in for the camera_android_camerax plugin's pigeon instance manager and its per-type proxy
// APIs: one generic API serves them all (pigeon_newInstance, as the codec calls it). The Dart side
// is not here: a new instance is only registered with the instance manager.
package io.flutter.plugins.camerax

import java.util.IdentityHashMap

/** Host-created instances and their identifiers (from 65536, as pigeon's host-created range). */
class CameraXLibraryPigeonInstanceManager {
    private val identifiers = IdentityHashMap<Any, Long>()
    private val instances = HashMap<Long, Any>()
    private var nextIdentifier = 65536L

    fun getInstance(identifier: Long): Any? = instances[identifier]

    fun containsInstance(instance: Any?): Boolean = identifiers.containsKey(instance)

    fun getIdentifierForStrongReference(instance: Any?): Long? = identifiers[instance]

    /**
     * Nothing is ever removed here, while pigeon's manager drops an instance once Dart releases
     * it.
     */
    fun addHostCreatedInstance(instance: Any): Long = identifiers.getOrPut(instance) { nextIdentifier++.also { instances[it] = instance } }
}

class PigeonProxyApi<T : Any>(private val instanceManager: CameraXLibraryPigeonInstanceManager) {
    fun pigeon_newInstance(pigeon_instanceArg: T, callback: (Result<Unit>) -> Unit) {
        instanceManager.addHostCreatedInstance(pigeon_instanceArg)
        callback(Result.success(Unit))
    }
}
