package api

import com.jallalio.justdrawit.data.repository.entity.graphhopper.GraphHopperSnapResponseEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's snap server: takes a GPX track and answers with the matched path in GraphHopper's
 * map-matching shape.
 */
interface JustDrawItService {
    @POST("match")
    fun snap(
        @Query("key") apiKey: String,
        @Body points: RequestBody,
        @Query("profile") profile: String
    ): Call<GraphHopperSnapResponseEntity>
}
