// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core AAR), named by the camerax codec.
package androidx.lifecycle

/**
 * Has no onChanged member, unlike lifecycle's Observer.
 */
interface Observer<T>
