/*
 * A singleton built from the first Activity that keeps only its application context and
 * LocationManager. startLocation registers this object with each enabled provider, and fixes
 * arrive on the main looper and go to the listener. Each fix also starts a worker thread that asks
 * the Geocoder for one address.
 */
package app.notify

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log

/**
 * Location updates from the system's LocationManager (GPS and network providers that are on),
 * each fix handed to the listener, then its address (looked up on a worker thread) when the
 * Geocoder finds one.
 */
class LocationService private constructor(private val context: Context, private val manager: LocationManager) :
    android.location.LocationListener {

    interface LocationListener {
        fun onLocationChanged(lat: Double, lng: Double)
        fun onGetAddress(address: Address?)
    }

    companion object {
        private var instance: LocationService? = null

        fun getInstance(activity: Activity): LocationService? {
            if (instance == null) {
                // Returns null and stays unbuilt when the system gives no LocationManager; once
                // built, later calls ignore their activity.
                val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
                instance = LocationService(activity.applicationContext, manager)
            }
            return instance
        }
    }

    private var listener: LocationListener? = null

    fun setListener(listener: LocationListener) {
        this.listener = listener
    }

    fun startLocation(interval: Long, minDistance: Float) {
        // Either fine or coarse permission is enough; with neither, nothing is registered.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("appLog", "startLocation: no location permission")
            return
        }
        // Removing first means a repeated start replaces the old interval and distance instead of
        // adding a second registration.
        manager.removeUpdates(this)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            // A provider that is switched off is skipped; with none on, no fixes come and no error
            // is raised.
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, interval, minDistance, this, Looper.getMainLooper())
            }
        }
    }

    fun stopLocation() {
        manager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        listener?.onLocationChanged(location.latitude, location.longitude)
        // The Geocoder's lookup blocks (it may go to the network), so it runs off the main thread.
        Thread {
            try {
                val addresses = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                // Runs on the worker thread; an empty or null list gives null.
                listener?.onGetAddress(addresses?.firstOrNull())
            } catch (e: Exception) {
                Log.i("appLog", "onGetAddress: $e")
            }
        }.start()
    }
}
