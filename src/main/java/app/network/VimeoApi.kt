package app.network

import com.draritec.berlinhistory.data.model.VimeoSubtitleResponse
import com.draritec.berlinhistory.data.model.VimeoVideoResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The video host's API: playable files and subtitle tracks of a video. Paths are relative to the
 * configured base URL, which must end in "/".
 */
interface VimeoApi {
    @GET("videos/{videoId}/config")
    fun getVideo(@Path("videoId") videoId: Int): Call<VimeoVideoResponse>

    @GET("videos/{videoId}/texttracks")
    fun getSubtitleTracks(@Path("videoId") videoId: Int): Call<VimeoSubtitleResponse>
}
