/*
 * Loads app content from the backend and a video service through Retrofit callbacks, keeps the
 * results in memory, and hands each result to the caller through ResultCallback. Most getters
 * first check a cache, which is either a plain field, a string-keyed slot in cacheMap tagged with
 * the theme it was loaded for, or tourCache. On a miss they enqueue a request, store a 200 result
 * and forward it. getPoiList shares one in-flight request among all its callers through poiCall
 * and pendingPoiCallbacks. The upload methods send multipart or JSON bodies and turn the HTTP
 * status into either onSuccess or an error string.
 */
package app.network

import app.mapview.showToast
import android.content.Context
import android.location.Location
import android.net.Uri
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.GenericResponseList
import com.draritec.berlinhistory.data.model.GenericResponseObject
import com.draritec.berlinhistory.data.model.IxroVioResult
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.RatingUploadResponse
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.data.model.TourUploadError
import com.draritec.berlinhistory.data.model.UploadError
import com.draritec.berlinhistory.data.model.UserCredentials
import com.draritec.berlinhistory.data.model.VersionCheck
import com.draritec.berlinhistory.data.model.VimeoSubtitleResponse
import com.draritec.berlinhistory.data.model.VimeoVideoResponse
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.File
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is used only to show toasts and read string resources in failure handlers. Both API
 * services are resolved by Koin through inject, which is lazy, so they are looked up on first use.
 */
class ContentRepository(applicationContext: Context) : KoinComponent {
    /**
     * A cache slot that pairs a loaded list with the theme it was loaded for, so getters reuse it
     * only for the same theme. In getPoiList a slot with a null list marks a request that is still
     * running for that theme.
     */
    data class CacheObject<T>(val themeId: Int, val cache: List<T>?)
    /**
     * Wrapping the nullable Tour lets a null result still count as cached, because getTour checks
     * the wrapper and not its content. The type parameter is named Tour, so inside this class that
     * name is the parameter, not the model class.
     */
    data class TourCache<Tour>(val cache: Tour)

    val context = applicationContext
   private  val apiService: BerlinHistoryApi by inject()
    private val vimeoService: VimeoApi by inject()

    /**
     * Once set to a non-null list it is returned on every later call. clearCache does not reset
     * it.
     */
    var themes: List<Theme>? = null
    /**
     * Filled only by getAppStartPageContent and, like themes, untouched by clearCache.
     */
    var startPageContent: List<StartPageContent>? = null
    /**
     * The Callback of the current getPoiList request. Its handlers compare themselves to this
     * field by identity, so replacing or nulling it turns an older request's answer into a no-op.
     */
    var poiCall: Callback<GenericResponseList<POI>>? = null
     /**
      * The keys used here are "categories", "collections", "pois", "theme_start" and
      * "nearby_<themeId>_<lat>_<lng>".
      */
     val cacheMap: MutableMap<String, CacheObject<*>> = mutableMapOf()
    /**
     * Keyed by tour id and written only after a 200 from getTour. Nothing in this class removes
     * entries.
     */
    val tourCache: MutableMap<Int, TourCache<Tour?>> = mutableMapOf()
    /**
     * Only clearTourSteps touches this map in this class.
     */
    private val tourSteps: HashMap<Int, List<TourStep>?> = hashMapOf()


    /**
     * This list is shared by all getPoiList calls. A single completed request notifies every entry
     * in it once.
     */
    val pendingPoiCallbacks: MutableList<ResultCallback<List<POI>>> = mutableListOf()

    /**
     * Copies the list and clears it before any callback runs. A callback that calls getPoiList
     * again therefore lands in the empty list for the next request rather than in the loop being
     * run. Iterating the copy also avoids a ConcurrentModificationException when a callback adds
     * to the list.
     */
    private fun takePendingPoiCallbacks() = pendingPoiCallbacks.toList().also { pendingPoiCallbacks.clear() }

    /**
     * Declared contravariant, so for example a ResultCallback<Any?> can be passed where a
     * ResultCallback<List<POI>> is expected. onSuccess can receive null when the response body or
     * its data is missing.
     */
    interface ResultCallback<in T> {
        fun onSuccess(content: T?)

        fun onError(reason: String)
    }

    companion object {

    }

    /**
     * Sends the file at the Uri's path as the "image" part, plus username, email and an optional
     * location, to the given gallery. Only 201 counts as success. 404 gets a fixed text, and 422
     * is parsed as UploadError into "code: message". Any other status, including 200, becomes
     * "<status> - <error body>".
     */
    fun uploadImage(imagePath: Uri, galleryId: Int, username: String, email: String, location: Location?, callback: ResultCallback<ResponseBody>) {
        val imageFile = File(imagePath.path)

        val multiPart = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
        // The part is labelled image/jpg whatever the file's real format is.
        val requestFile = imageFile.asRequestBody("image/jpg".toMediaTypeOrNull())

        val nameBody = username.toRequestBody("text/plain".toMediaTypeOrNull())
        val emailBody = email.toRequestBody("text/plain".toMediaTypeOrNull())

        multiPart.addFormDataPart("image", imageFile.name, requestFile)
        // A null filename makes these plain form fields instead of file parts.
        multiPart.addFormDataPart("username", null, nameBody)
        multiPart.addFormDataPart("email", null, emailBody)

        if (location != null) {
            // The JSON is built by hand with both numbers quoted. For example, latitude 52.5 and
            // longitude 13.4 give {"lat" : "52.5" , "lng" : "13.4"}, which is then sent as
            // text/plain.
            val locationString = "{\"lat\" : \"" + location.latitude + "\" , \"lng\" : \"" + location.longitude + "\"}"
            val locationBody = locationString.toRequestBody("text/plain".toMediaTypeOrNull())
            Logger.helper.debug("Location "+locationString)

            multiPart.addFormDataPart("location", null, locationBody)
        }

        val body = multiPart.build()

        apiService.uploadGalleryImage(galleryId, body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val code = response.code()
                if (code == 201) {
                    Logger.helper.debug("Upload success")
                    callback.onSuccess(response.body())

                } else if(code == 404) {
                    callback.onError("404 - not found")

                } else if(code == 422){
                    val mapper =  jacksonObjectMapper()
                    val erroBody = response.errorBody()
                    // The error body can be read as a string only once, and here it is consumed by
                    // the Jackson parse.
                    val errorObj = mapper.readValue(erroBody?.string(), UploadError::class.java)
                    callback.onError(errorObj.error.code.toString() + ": " + errorObj.error.message)
                } else {
                    callback.onError(response.code().toString() + " - " + response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onError(t.toString())
            }
        })
    }




    /**
     * Unlike the uploads above, success here is 200, and every other status becomes "HTTP Error:
     * <status>" without reading the error body.
     */
    fun uploadImageRating(imageId: Int, rating: Int, callback: ResultCallback<RatingUploadResponse>) {
        Logger.helper.debug("uploadImageRating():")

        apiService.rateImage(imageId, rating).enqueue(object : Callback<RatingUploadResponse> {
            override fun onResponse(call: Call<RatingUploadResponse>, response: Response<RatingUploadResponse>) {
                val code = response.code()
                when(code) {
                    200 -> callback.onSuccess(response.body())
                    else -> callback.onError("HTTP Error: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<RatingUploadResponse>, t: Throwable) {
                callback.onError(t.toString())
            }
        })
    }

    fun uploadIxroVioResult(ixroVioResult: IxroVioResult, callback: ResultCallback<ResponseBody>) {
        // A plain ObjectMapper without the Kotlin module turns the result into the JSON request
        // body.
        val result = ObjectMapper().writeValueAsString(ixroVioResult)
        val resultBody = result.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        apiService.saveQuizResult(resultBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val code = response.code()
                if (code == 201) {
                    Logger.helper.info("Interactive tour results' upload successful")
                    callback.onSuccess(response.body())

                } else if(code == 404) {
                    callback.onError("404 - not found")

                } else if(code == 422){
                    val mapper =  jacksonObjectMapper()
                    val errorBody = response.errorBody()
                    val errorObj = mapper.readValue(errorBody?.string(), TourUploadError::class.java)
                    val multipleChoiceResults = errorObj.errors.multipleChoiceResults
                    // The message defaults to "Unknown Error: <message>". When the server lists
                    // multiple-choice errors, only the first is kept, so message "invalid" with
                    // results ["q1 missing", "q2 missing"] yields "invalid: q1 missing".
                    var errorMessage = "Unknown Error" + ": " + errorObj.message
                    if (!multipleChoiceResults.isNullOrEmpty()) {
                        errorMessage = errorObj.message + ": " + multipleChoiceResults[0]
                    }


                    callback.onError(errorMessage)
                } else {
                    callback.onError(response.code().toString() + " - " + response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onError(t.toString())
            }
        })
    }


    /**
     * Every HTTP response, whatever its status, goes to onSuccess. Retrofit's body() is null for a
     * non-2xx status, so the caller then receives null. Only a transport failure reaches onError,
     * and it passes localizedMessage rather than toString.
     */
    fun checkVersion(callback: ResultCallback<VersionCheck>) {
        Logger.helper.debug("checkingVersion")
        apiService.getVersionCheck().enqueue(object : Callback<GenericResponseObject<VersionCheck>> {
            override fun onResponse(call: Call<GenericResponseObject<VersionCheck>>, response: Response<GenericResponseObject<VersionCheck>>) {
                callback.onSuccess(response.body()?.data)
            }

            override fun onFailure(call: Call<GenericResponseObject<VersionCheck>>, t: Throwable) {
                callback.onError(t.localizedMessage)
            }

        })
    }


       /**
        * Empties only cacheMap. themes, startPageContent, tourCache, tourSteps and poiCall keep
        * their values. After this, getPoiList finds no "pois" slot, drops any running poiCall and
        * starts a fresh request.
        */
       fun clearCache() {
           cacheMap.clear()
       }

    /**
     * The cache here is the startPageContent field, with no theme tag. A 200 whose data is null
     * leaves the field null, so the next call fetches again.
     */
    fun getAppStartPageContent(callback: ResultCallback<List<StartPageContent>>) {
        Logger.helper.debug("getAppStartPageContent():")
        if (startPageContent != null) {
            Logger.helper.debug("getAppStartPageContent(): using local cache")
            callback.onSuccess(startPageContent)
            return
        }

        apiService.getHome().enqueue(object : Callback<GenericResponseList<StartPageContent>> {
            override fun onResponse(call: Call<GenericResponseList<StartPageContent>>?, response: Response<GenericResponseList<StartPageContent>>?) {
                // The response parameter is nullable here. A null response gives a null code,
                // falls to the else branch and reports "HTTP Error: null".
                val code = response?.code()
                when (code) {
                    200 -> {

                        startPageContent = response.body()?.data
                        callback.onSuccess(response.body()?.data)

                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }

            }

            override fun onFailure(call: Call<GenericResponseList<StartPageContent>>?, t: Throwable?) {
                // The toast appears only on transport failure, not on an HTTP error status.
                context.showToast(context.getString(R.string.no_network_connection))
                callback.onError(t.toString())
            }
        })
    }


    /**
     * The "categories" slot holds one theme at a time. With theme 3 cached, a call for theme 5
     * fetches and overwrites the slot, and a later call for theme 3 fetches again. A cached null
     * list still counts as a hit and is passed on as null.
     */
    fun getCategories(themeId: Int, callback: ResultCallback<List<Category>>) {
        Logger.helper.debug("getCategories(): themeid: $themeId")

        val cached = cacheMap["categories"]
        if (cached != null) {
            if (cached.themeId == themeId) {
                Logger.helper.debug("getCategories(): using local cache")
                // The as? cast only checks that the value is a List, not its element type. It
                // yields null if the slot holds something else.
                callback.onSuccess(cached.cache as? List<Category>)
                return
            }
        }

        apiService.getThemeCategories(themeId).enqueue(object : Callback<GenericResponseList<Category>> {
            override fun onResponse(call: Call<GenericResponseList<Category>>?, response: Response<GenericResponseList<Category>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        cacheMap["categories"] = CacheObject(themeId, response.body()?.data)

                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<Category>>?, t: Throwable?) {
                Logger.helper.error("getCategories(): FAILED: $t")
                callback.onError(t.toString())
            }

        })

    }


    /**
     * Searches whatever list the "collections" slot holds, whichever theme it was loaded for, and
     * forceReload skips that lookup. A fetched POI is not written back, so the cache only ever
     * contains what getCollectionList stored.
     */
    fun getCollection(collectionId: Int, forceReload: Boolean, callback: ResultCallback<POI>) {
        Logger.helper.debug("getPOI(): collectionId: $collectionId")
        if (!forceReload) {
            val cached = cacheMap["collections"]

            // Each element is cast to POI while matching the id, and the first match wins.
            val cachedObj = (cached?.cache as? List<*>)?.firstOrNull {
                (it as POI).id == collectionId
            }

            if (cachedObj != null) {
                Logger.helper.debug("getCPoi(): using local cache")
                callback.onSuccess(cachedObj as POI)
                return
            }
        }

        apiService.getCollection(collectionId).enqueue(object : Callback<GenericResponseObject<POI>> {
            override fun onResponse(call: Call<GenericResponseObject<POI>>?, response: Response<GenericResponseObject<POI>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        callback.onSuccess(response.body()!!.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseObject<POI>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.content_could_not_load))
                Logger.helper.error("getCollection(): FAILED: $t")
                callback.onError(t.toString())
            }

        })
    }


    fun getCollectionList(themeId: Int, callback: ResultCallback<List<POI>>) {
        Logger.helper.debug("getCollectionList(): themeId: $themeId")

        val cached = cacheMap["collections"]
        if (cached != null) {
            if (cached.themeId == themeId) {
                Logger.helper.debug("getCollectionList(): using local cache")
                callback.onSuccess(cached.cache as? List<POI>)
                return
            }
        }

        apiService.getThemeCollections(themeId).enqueue(object : Callback<GenericResponseList<POI>> {
            override fun onResponse(call: Call<GenericResponseList<POI>>?, response: Response<GenericResponseList<POI>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        cacheMap["collections"] = CacheObject(themeId, response.body()?.data)
                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<POI>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.content_could_not_load))
                Logger.helper.error("getCollectionList(): FAILED: $t")
                callback.onError(t.toString())
            }

        })
    }


    /**
     * Looks the id up in the "pois" slot whatever its theme, and stores nothing back after
     * fetching. For example, a cached POI whose first interactive gallery has 3 images is always
     * refetched, while one with 1 image or no galleries is reused.
     */
    fun getPoi(poiId: Int, forceReload: Boolean, callback: ResultCallback<POI>) {
        Logger.helper.debug("getPOI(): poiId: $poiId")
        val cachedPOIs = cacheMap["pois"]
        val cachedPoi = (cachedPOIs?.cache as? List<*>)?.firstOrNull {
            (it as POI).id == poiId
        } as POI?

        if (!forceReload) {
            // A cached POI is only reused without interactive galleries or when the first one holds exactly one image
            if (cachedPoi?.interactiveGalleries.isNullOrEmpty()
                    || (cachedPoi?.interactiveGalleries?.get(0)?.images?.size == 1)) {
                // When cachedPoi is null, isNullOrEmpty is also true, so this null check is what
                // sends a missing POI to the network.
                if (cachedPoi != null) {
                    Logger.helper.debug("getPoi(): using local cache")
                    callback.onSuccess(cachedPoi as POI)
                    return
                }
            }
        }

        apiService.getPoi(poiId).enqueue(object : Callback<GenericResponseObject<POI>> {
            override fun onResponse(call: Call<GenericResponseObject<POI>>?, response: Response<GenericResponseObject<POI>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        callback.onSuccess(response.body()!!.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseObject<POI>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.content_could_not_load))
                Logger.helper.error("getPOI(): FAILED: $t")
                callback.onError(t.toString())
            }

        })
    }

    /**
     * A cache hit needs both the same theme and a non-null list. A same-theme slot with a null
     * list means a request is already running. In that case the callback is only queued and no
     * second request starts, so two quick calls for theme 2 share one request and are both
     * notified from it.
     */
    fun getPoiList(themeId: Int, callback: ResultCallback<List<POI>>) {
        Logger.helper.debug("getPOIList(): themeId: $themeId")
        val cached = cacheMap["pois"]
        if (cached != null) {
            if (cached.themeId == themeId && cached.cache != null) {
                Logger.helper.debug("getPOIList(): using local cache")
                callback.onSuccess(cached.cache as List<POI>)
                return
            }

        }
        // Every registered callback is notified once when the shared request completes
        pendingPoiCallbacks.add(callback)

        // A started request is kept only when the "pois" entry belongs to this theme. With no
        // entry or another theme, poiCall is dropped and a new request for this theme starts. The
        // old request's answer, when it comes, is then ignored.
        if (poiCall != null) {
            // Example: while a theme 2 request is running, a call for theme 4 drops poiCall,
            // writes a (4, null) slot and sends a new request. Callbacks still queued from theme 2
            // stay in the pending list and are notified with the theme 4 result.
            if (cached == null || cached.themeId != themeId) {
                poiCall = null
            }
        }
        if (poiCall == null) {
            // Writing the theme with a null list makes calls for this theme skip the cache hit and
            // keep poiCall, which is what queues them behind this request.
            cacheMap["pois"] =  CacheObject<Any>(themeId, null)

            poiCall = object : Callback<GenericResponseList<POI>> {
                override fun onResponse(call: Call<GenericResponseList<POI>>?, response: Response<GenericResponseList<POI>>?) {
                    // Identity check against the current poiCall, so an answer from a replaced or
                    // cleared request does nothing.
                    if (poiCall !== this) return
                    val code = response?.code()
                    when (code) {
                        200 -> {
                            Logger.helper.debug("getPoiList complete")

                            // poiCall stays set after success. Later calls for this theme are
                            // answered from the filled slot instead of reaching the queueing path.
                            cacheMap["pois"] =  CacheObject<Any>(themeId, response.body()?.data)

                            // Every waiting callback is called once with this theme's list.
                            for (callback in takePendingPoiCallbacks()) {
                                callback.onSuccess(response.body()?.data)
                            }
                        }


                        else -> {
                            // poiCall is cleared before the callbacks run, so a callback that
                            // retries from onError starts a new request. The (theme, null) slot
                            // stays in place.
                            poiCall = null
                            for (callback in takePendingPoiCallbacks()) {
                                callback.onError("HTTP Error: ${response?.code()}")
                            }
                        }

                    }
                }

                override fun onFailure(call: Call<GenericResponseList<POI>>?, t: Throwable?) {
                    if (poiCall !== this) return
                    context.showToast(context.getString(R.string.content_could_not_load))
                    Logger.helper.error("getPOIList(): FAILED: $t")
                    for (callback in takePendingPoiCallbacks()) {
                        callback.onError(t.toString())
                    }
                    // Clearing poiCall lets the next getPoiList start a fresh request.
                    poiCall = null
                }
            }

            // The handler just stored in poiCall is what gets enqueued, so its identity checks
            // pass for as long as it stays current.
            apiService.getThemePois(themeId).enqueue(poiCall!!)
        }
    }


    /**
     * Every distinct position gets its own cache slot, and none is removed except by clearCache.
     * For example, theme null at lat 52.52f and lng 13.405f uses the key "nearby_0_52.52_13.405",
     * and any change in either float misses. Calls made before an answer arrives are not combined,
     * and each one sends its own request.
     */
    fun getPoisNearby(lat: Float, lng: Float, themeID: Int?, callback: ResultCallback<List<POI>>) {
        // A null theme shares its key with theme 0, but the request still sends the
        // original nullable themeID.
        val themeIdInt: Int = themeID ?: 0
        // The key holds the theme and the position, so only a call from the same position gets the
        // stored list.
        val cacheKey = "nearby_${themeIdInt}_${lat}_$lng"
        val cached = cacheMap[cacheKey]
        if (cached != null) {
            // A stored null list, from a 200 without data, does not count as a hit and is fetched
            // again.
            if (cached.cache != null) {
                Logger.helper.debug("getPOIsNearby(): using local cache theme: $themeIdInt")
                callback.onSuccess(cached.cache as List<POI>)
                return
            }
        }

        // Its own callback: poiCall is getPoiList's in-flight flag.
        val nearbyCall = object : Callback<GenericResponseList<POI>> {
            override fun onResponse(call: Call<GenericResponseList<POI>>?, response: Response<GenericResponseList<POI>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        Logger.helper.debug("getPoiList complete")

                        cacheMap[cacheKey] =  CacheObject<Any>(themeIdInt, response.body()?.data)

                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<POI>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.content_could_not_load))
                Logger.helper.error("getPOIList(): FAILED: $t")
                callback.onError(t.toString())
            }
        }

        apiService.getPoisNearby(lat, lng, themeID).enqueue(nearbyCall)
    }

    /**
     * The single "theme_start" slot works like "categories". It is replaced when another theme
     * loads, and a cached null list is still returned as a hit.
     */
    fun getStartPageContent(themeId: Int, callback: ResultCallback<List<StartPageContent>>) {
        Logger.helper.debug("getStartPageContent(): themeId: $themeId")
        val cached = cacheMap["theme_start"]
        if (cached != null) {
            if (cached.themeId == themeId) {
                Logger.helper.debug("getStartPageContent(): using local cache")
                callback.onSuccess(cached.cache as? List<StartPageContent>)
                return
            }
        }

        apiService.getThemeStartPage(themeId).enqueue(object : Callback<GenericResponseList<StartPageContent>> {
            override fun onResponse(call: Call<GenericResponseList<StartPageContent>>?, response: Response<GenericResponseList<StartPageContent>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        cacheMap["theme_start"] = CacheObject(themeId, response.body()?.data)
                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<StartPageContent>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.no_network_connection))
                callback.onError(t.toString())
            }

        })
    }

    /**
     * Loaded once per repository instance and served from the themes field afterwards. Error
     * responses are not stored, so a failed load is retried on the next call.
     */
    fun getThemesList(callback: ResultCallback<List<Theme>>) {

        Logger.helper.debug("getThemesList():")
        if (themes != null) {
            Logger.helper.debug("getThemesList(): using local cache")
            callback.onSuccess(themes)
            return
        }

        apiService.getThemes().enqueue(object : Callback<GenericResponseList<Theme>> {
            override fun onResponse(call: Call<GenericResponseList<Theme>>?, response: Response<GenericResponseList<Theme>>?) {
                val code = response?.code()

                when (code) {
                    200 -> {
                        themes = response.body()?.data

                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<Theme>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.themes_could_not_load))
                callback.onError(t.toString())
                Logger.helper.error("getThemes(): FAILED: $t")
            }
        })
    }




    /**
     * Checks the wrapper rather than its content, so errors are never cached but a 200 with null
     * data is. Every later call for that id then gets onSuccess(null) without a request.
     */
    fun getTour(tourId: Int, callback: ResultCallback<Tour>) {
        val cached = tourCache[tourId]
        if (cached != null) {
            Logger.helper.debug("getTour(): using local cache")
            callback.onSuccess(cached.cache)
            return
        }

        apiService.getTour(tourId).enqueue(object : Callback<GenericResponseObject<Tour>> {
            override fun onResponse(call: Call<GenericResponseObject<Tour>>?, response: Response<GenericResponseObject<Tour>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        Logger.helper.debug("getTour(): SUCCESS")
                        tourCache[tourId] = TourCache(response.body()?.data)
                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseObject<Tour>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.tour_failed_to_load))

                Logger.helper.error("getTour($tourId): FAILED: $t")
                callback.onError(t.toString())
            }

        })
    }


    /**
     * The "tours" slot holds one theme's list and is replaced when another theme loads. A cached
     * null list is still handed back as a hit.
     */
    fun getTourList(themeId: Int, callback: ResultCallback<List<Tour>>) {
        val cached = cacheMap["tours"]
        if (cached != null) {
            if (cached.themeId == themeId) {
                Logger.helper.debug("getTourList(): using local cache")
                callback.onSuccess(cached.cache as? List<Tour>)
                return
            }
        }

        apiService.getThemeTours(themeId).enqueue(object : Callback<GenericResponseList<Tour>> {
            override fun onResponse(call: Call<GenericResponseList<Tour>>?, response: Response<GenericResponseList<Tour>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        Logger.helper.debug("getTourList(): SUCCESS")
                        cacheMap["tours"] = CacheObject(themeId, response.body()?.data)
                        callback.onSuccess(response.body()?.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseList<Tour>>?, t: Throwable?) {
                context.showToast(context.getString(R.string.tour_failed_to_load))
                Logger.helper.error("getTourList(): FAILED: $t")
                callback.onError(t.toString())
            }

        })
    }

    /**
     * Nothing is cached here. Each call sends the token to the backend and passes the data of a
     * 200 response to the caller.
     */
    fun getUserCredentials(token: String, callback: ResultCallback<UserCredentials>) {
        apiService.getUserCredentials(token).enqueue(object : Callback<GenericResponseObject<UserCredentials>> {
            override fun onResponse(call: Call<GenericResponseObject<UserCredentials>>?, response: Response<GenericResponseObject<UserCredentials>>?) {
                val code = response?.code()
                when (code) {
                    200 -> {
                        callback.onSuccess(response.body()!!.data)
                    }
                    else -> callback.onError("HTTP Error: ${response?.code()}")
                }
            }

            override fun onFailure(call: Call<GenericResponseObject<UserCredentials>>?, t: Throwable?) {
                Logger.helper.error("getUserCredentials(): FAILED: $t")
                callback.onError(t.toString())
            }
        })
    }

    /**
     * Any HTTP response goes to onSuccess with its body, which Retrofit leaves null for a non-2xx
     * status. Only a transport failure reaches onError.
     */
    fun getVimeoVideo(videoId: Int, callback: ResultCallback<VimeoVideoResponse>) {
        val call = vimeoService.getVideo(videoId)
        call.enqueue(object : Callback<VimeoVideoResponse> {
            override fun onResponse(call: Call<VimeoVideoResponse>, response: Response<VimeoVideoResponse>) {
                callback.onSuccess(response.body())
            }

            override fun onFailure(call: Call<VimeoVideoResponse>, t: Throwable) {
                callback.onError(t.toString())
            }

        })
    }


    /**
     * Reports results the same way as getVimeoVideo: any HTTP response goes to onSuccess with a
     * possibly null body, and only transport failures reach onError.
     */
    fun getVimeoSubtitles(videoId: Int, callback: ResultCallback<VimeoSubtitleResponse>) {
        val call = vimeoService.getSubtitleTracks(videoId)
        call.enqueue(object : Callback<VimeoSubtitleResponse> {
            override fun onResponse(call: Call<VimeoSubtitleResponse>, response: Response<VimeoSubtitleResponse>) {
                callback.onSuccess(response.body())
            }

            override fun onFailure(call: Call<VimeoSubtitleResponse>, t: Throwable) {
                callback.onError(t.toString())
            }

        })
    }

    /**
     * Does nothing for an id that is not in the map. For a present id, the put is followed by
     * remove, so the key ends up gone.
     */
    fun clearTourSteps(tourId: Int) {
        if (tourSteps.containsKey(tourId)) {
            Logger.helper.info("Deleting cached tour steps for tour $tourId")
            tourSteps.put(tourId, null)
            tourSteps.remove(tourId)
        }
    }
}
