/*
 * Bridges a device location to the weather service: the coordinates go to the REST weather
 * endpoint asynchronously, and the result goes to the callback given to the constructor.
 */
package com.gartetro.camera.editor.location

import android.location.Location
import com.google.android.gms.tasks.OnSuccessListener
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.Weather
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WeatherInfoListener(private val onResult: (Weather?) -> Unit) : OnSuccessListener<Location> {
    override fun onSuccess(location: Location?) {
        // A null location stops here, so onResult is never called.
        location?.run {
            RestDataSource.theOtherService.getWeatherInfo(latitude, longitude).enqueue(
                object : Callback<Weather> {
                    override fun onFailure(call: Call<Weather>?, throwable: Throwable?) {
                        onResult(null)
                    }

                    override fun onResponse(call: Call<Weather>?, response: Response<Weather>?) {
                        // Retrofit gives a null body for unsuccessful HTTP codes, so those also
                        // reach onResult as null.
                        onResult(response?.body())
                    }
                }
            )
        }
    }
}
