/*
 * Answers result once per call with a LocationResultBean. It first needs fine or coarse
 * permission. It then prefers the newest last-known position from any enabled provider. Only if
 * there is none does it ask the network provider, or GPS when network is off, for one live update
 * on the main looper.
 */
package io.welvonix.music.utils.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Looper
import com.blankj.utilcode.util.PermissionUtils

/**
 * One position over Android's location service: the newest known one, else the first fix of the
 * network (or GPS) provider.
 */
class LocationManager {
    fun getLocation(context: Context, result: (LocationResultBean) -> Unit) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            result(LocationResultBean(-1, "没有定位权限"))
            return
        }
        // maxByOrNull on Location.time picks the most recent position, and mapNotNull skips
        // providers that have none.
        val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            answer(last, result)
            return
        }
        val provider = listOf(android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
        if (provider == null) {
            result(LocationResultBean(-1, "定位服务未开启"))
            return
        }
        // Zero minimum time and distance ask for the first position as soon as it comes. result is
        // not called until one arrives.
        manager.requestLocationUpdates(provider, 0L, 0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Removing the listener on the first position keeps result to a single call.
                manager.removeUpdates(this)
                answer(location, result)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }

    private fun answer(location: Location, result: (LocationResultBean) -> Unit) =
        result(LocationResultBean(0, "", location.latitude, location.longitude))
}
