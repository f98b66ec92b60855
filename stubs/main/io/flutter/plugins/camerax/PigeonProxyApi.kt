// Stand-in for the camera_android_camerax plugin's pigeon instance manager and its per-type proxy
// APIs: one generic API serves them all (pigeon_newInstance, named c..h as the codec calls them).
// The Dart side is not here: a new instance is only registered with the instance manager.
package io.flutter.plugins.camerax

import java.util.IdentityHashMap

/** Host-created instances and their identifiers (from 65536, as pigeon's host-created range). */
class PigeonInstanceManager {
    private val identifiers = IdentityHashMap<Any, Long>()
    private val instances = HashMap<Long, Any>()
    private var nextIdentifier = 65536L

    /** getInstance */
    fun i(identifier: Long): Any? = instances[identifier]

    /** containsInstance */
    fun f(instance: Any?): Boolean = identifiers.containsKey(instance)

    /** getIdentifierForStrongReference */
    fun h(instance: Any?): Long? = identifiers[instance]

    /** addHostCreatedInstance */
    fun a(instance: Any): Long = identifiers.getOrPut(instance) { nextIdentifier++.also { instances[it] = instance } }
}

class PigeonProxyApi<T : Any>(private val instanceManager: PigeonInstanceManager) {
    fun c(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)
    fun d(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)
    fun e(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)
    fun f(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)
    fun g(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)
    fun h(value: T, callback: (Result<Unit>) -> Unit) = newInstance(value, callback)

    private fun newInstance(value: T, callback: (Result<Unit>) -> Unit) {
        instanceManager.a(value)
        callback(Result.success(Unit))
    }
}
