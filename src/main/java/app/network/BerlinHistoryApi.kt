/*
 * Declares the content API's endpoints for Retrofit, which builds the implementation; each method
 * only describes a request and returns a Call that does nothing until it is executed or enqueued.
 * Theme lists take the theme id as a path segment, and single items go by their own id. Lists come
 * back as GenericResponseList and single items as GenericResponseObject. Uploads, ratings and quiz
 * results POST a multipart, form or raw body.
 */
package app.network

import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.GenericResponseList
import com.draritec.berlinhistory.data.model.GenericResponseObject
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.RatingUploadResponse
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.UserCredentials
import com.draritec.berlinhistory.data.model.VersionCheck
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The content API. Paths are relative to the configured base URL, which must end in "/".
 */
interface BerlinHistoryApi {
    /**
     * A relative path without a leading slash keeps any path segments of the base URL when
     * Retrofit resolves it.
     */
    @GET("themes")
    fun getThemes(): Call<GenericResponseList<Theme>>

    @GET("themes/{themeId}/categories")
    fun getThemeCategories(@Path("themeId") themeId: Int): Call<GenericResponseList<Category>>

    /**
     * Collections come back typed as POI, the same model that getThemePois returns.
     */
    @GET("themes/{themeId}/collections")
    fun getThemeCollections(@Path("themeId") themeId: Int): Call<GenericResponseList<POI>>

    @GET("themes/{themeId}/pois")
    fun getThemePois(@Path("themeId") themeId: Int): Call<GenericResponseList<POI>>

    @GET("themes/{themeId}/tours")
    fun getThemeTours(@Path("themeId") themeId: Int): Call<GenericResponseList<Tour>>

    @GET("themes/{themeId}/startpage")
    fun getThemeStartPage(@Path("themeId") themeId: Int): Call<GenericResponseList<StartPageContent>>

    /**
     * This returns the same row type as getThemeStartPage, but with no theme in the path.
     */
    @GET("home")
    fun getHome(): Call<GenericResponseList<StartPageContent>>

    /**
     * Retrofit writes the Int into the path as its digits, so 42 gives pois/42.
     */
    @GET("pois/{id}")
    fun getPoi(@Path("id") id: Int): Call<GenericResponseObject<POI>>

    /** A null themeId leaves the parameter out, so POIs of every theme are searched. */
    @GET("pois/nearby")
    fun getPoisNearby(
        @Query("lat") lat: Float,
        @Query("lng") lng: Float,
        @Query("themeId") themeId: Int?
    ): Call<GenericResponseList<POI>>

    @GET("collections/{id}")
    fun getCollection(@Path("id") id: Int): Call<GenericResponseObject<POI>>

    @GET("tours/{id}")
    fun getTour(@Path("id") id: Int): Call<GenericResponseObject<Tour>>

    @GET("versioncheck")
    fun getVersionCheck(): Call<GenericResponseObject<VersionCheck>>

    /**
     * Retrofit encodes the token, so a '/' in it becomes %2F rather than a new path segment.
     */
    @GET("credentials/{token}")
    fun getUserCredentials(@Path("token") token: String): Call<GenericResponseObject<UserCredentials>>

    /** The body carries the parts image, username, email and optionally location. */
    @POST("galleries/{galleryId}/images")
    fun uploadGalleryImage(@Path("galleryId") galleryId: Int, @Body body: MultipartBody): Call<ResponseBody>

    @FormUrlEncoded
    @POST("images/{imageId}/rating")
    fun rateImage(@Path("imageId") imageId: Int, @Field("rating") rating: Int): Call<RatingUploadResponse>

    /**
     * The caller builds the whole body, including its media type, and no converter changes it.
     */
    @POST("quizresults")
    fun saveQuizResult(@Body body: RequestBody): Call<ResponseBody>
}
