package app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.mapview.getDefaultPreferences
import com.draritec.berlinhistory.data.model.TourState
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import java.util.UUID

/**
 * What the app keeps on the device, in its default shared preferences: the current theme and its
 * ticker, the active filters and map layers per theme, the map camera, tour states, the start-up
 * flags, the font scale and the user's name and e-mail for uploads.
 */
class LocalDataRepository(context: Context) {

    private val preferences: SharedPreferences = getDefaultPreferences(context)
    private val mapper = jacksonObjectMapper()

    var currentThemeId: Int
        get() = preferences.getInt(KEY_CURRENT_THEME_ID, DEFAULT_THEME_ID)
        set(value) = preferences.edit { putInt(KEY_CURRENT_THEME_ID, value) }

    val selectedTheme: Int get() = currentThemeId
    val languageContentId: Int get() = currentThemeId
    fun getThemeId(): Int = currentThemeId
    /**
     * The ticker's theme ([getCollectionId]): the ticker board's presenter reads its stories and
     * their category there.
     */
    fun getCurrentCityId(): Int = getCollectionId()
    fun currentIndex(): Int = currentThemeId

    var currentTicker: Int?
        get() = preferences.getInt(KEY_CURRENT_TICKER, NONE).takeIf { it != NONE }
        set(value) = preferences.edit { putInt(KEY_CURRENT_TICKER, value ?: NONE) }

    /**
     * The ticker collection of the last theme chosen that has one: set on each theme change, it
     * keeps the theme it was set in (the current one), whose categories and collections hold
     * it ([getCollectionId]). A theme without a ticker (null) leaves both as they were.
     */
    var tickerCollectionId: Int?
        get() = preferences.getInt(KEY_TICKER_COLLECTION_ID, NONE).takeIf { it != NONE }
        set(value) {
            if (value != null) preferences.edit {
                putInt(KEY_TICKER_COLLECTION_ID, value)
                putInt(KEY_TICKER_THEME_ID, currentThemeId)
            }
        }

    /**
     * The theme that holds the ticker collection, whose categories and collections the ticker
     * reads; the current theme until a ticker collection was stored.
     */
    fun getCollectionId(): Int = preferences.getInt(KEY_TICKER_THEME_ID, currentThemeId)

    /**
     * The ticker chosen last, else the ticker collection.
     */
    fun getTickerId(): Int = currentTicker ?: tickerCollectionId ?: 0

    var firstRun: Boolean
        get() = preferences.getBoolean(KEY_FIRST_RUN, true)
        set(value) = preferences.edit { putBoolean(KEY_FIRST_RUN, value) }

    fun hasLocalData(): Boolean = preferences.contains(KEY_CURRENT_THEME_ID)

    fun setInitialized(initialized: Boolean) = preferences.edit { putBoolean(KEY_INITIALIZED, initialized) }

    fun setCollectionEnabled(enabled: Boolean) = preferences.edit { putBoolean(KEY_COLLECTION_ENABLED, enabled) }

    fun isCollectionEnabled() = preferences.getBoolean(KEY_COLLECTION_ENABLED, false)

    /**
     * The content language chosen in the settings; German until one is chosen.
     */
    var language: String
        get() = preferences.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE
        set(value) = preferences.edit { putString(KEY_LANGUAGE, value) }

    // Active filters and map layers, per theme id

    fun getActiveFiltersMap(): Map<Int, List<Int>> = readIdMap(KEY_ACTIVE_FILTERS)
    fun getThemeFilterIds(): Map<Int, List<Int>> = getActiveFiltersMap()
    fun getSelectedFilterIdsMap(): Map<Int?, List<Int?>?> = HashMap(getActiveFiltersMap())
    fun poiTourLists(): Map<Int, List<Int>> = getActiveFiltersMap()

    /**
     * Stores the filters of the current theme; null forgets them, which means all are active.
     */
    fun saveActiveFilters(filterIds: List<Int>?) = writeIdList(KEY_ACTIVE_FILTERS, filterIds)

    fun getActiveLayersMap(): Map<Int, List<Int>> = readIdMap(KEY_ACTIVE_LAYERS)

    fun saveActiveLayers(layerIds: List<Int>) = writeIdList(KEY_ACTIVE_LAYERS, layerIds)

    private fun readIdMap(key: String): Map<Int, List<Int>> =
        preferences.getString(key, null)?.let { mapper.readValue(it, ID_MAP) } ?: emptyMap()

    private fun writeIdList(key: String, ids: List<Int>?) {
        val map = readIdMap(key).toMutableMap()
        if (ids == null) map.remove(currentThemeId) else map[currentThemeId] = ArrayList(ids)
        preferences.edit { putString(key, mapper.writeValueAsString(map)) }
    }

    // Map camera

    fun saveCameraOptions(cameraOptions: CameraOptions) {
        val center = cameraOptions.center ?: return
        preferences.edit {
            putString(KEY_CAMERA, listOf(center.longitude(), center.latitude(), cameraOptions.zoom ?: 0.0,
                cameraOptions.bearing ?: 0.0, cameraOptions.pitch ?: 0.0).joinToString(","))
        }
    }

    fun loadCameraOptions(): CameraOptions? {
        val values = preferences.getString(KEY_CAMERA, null)?.split(",")?.map { it.toDouble() } ?: return null
        return CameraOptions.Builder()
            .center(Point.fromLngLat(values[0], values[1]))
            .zoom(values[2])
            .bearing(values[3])
            .pitch(values[4])
            .build()
    }

    // Tours

    fun storeTourState(tourState: TourState) =
        preferences.edit { putString(KEY_TOUR_STATE + tourState.tour.id, mapper.writeValueAsString(tourState)) }

    fun loadTourState(tourId: Int): TourState? =
        preferences.getString(KEY_TOUR_STATE + tourId, null)?.let { mapper.readValue(it, TourState::class.java) }

    fun deleteTourState(tourId: Int) = preferences.edit { remove(KEY_TOUR_STATE + tourId) }

    fun saveCurrentTourId(tourId: String) = preferences.edit { putString(KEY_CURRENT_TOUR_ID, tourId) }

    fun loadCurrentTourId(): String? = preferences.getString(KEY_CURRENT_TOUR_ID, null)

    // Start-up flags: onboarding, update check, consent, permissions

    fun shouldDisplayOnboarding() = preferences.getBoolean(KEY_DISPLAY_ONBOARDING, true)
    fun setDisplayOnboarding(display: Boolean) = preferences.edit { putBoolean(KEY_DISPLAY_ONBOARDING, display) }
    fun getDoNotShowOnboardingAgain() = preferences.getBoolean(KEY_DO_NOT_SHOW_ONBOARDING, false)
    fun setDoNotShowOnboardingAgain(doNotShow: Boolean) = preferences.edit { putBoolean(KEY_DO_NOT_SHOW_ONBOARDING, doNotShow) }
    fun isOnboardingPending() = preferences.getBoolean(KEY_ONBOARDING_PENDING, true)
    fun setOnboardingPending(pending: Boolean) = preferences.edit { putBoolean(KEY_ONBOARDING_PENDING, pending) }
    fun isUpdateCheckPending() = preferences.getBoolean(KEY_UPDATE_CHECK_PENDING, true)
    fun isUpdateDialogShown() = getDoNotShowOnboardingAgain()
    fun isPermissionRequested() = preferences.getBoolean(KEY_PERMISSION_REQUESTED, false)
    fun setPermissionRequested(requested: Boolean) = preferences.edit { putBoolean(KEY_PERMISSION_REQUESTED, requested) }
    fun isConsentRequested() = preferences.getBoolean(KEY_CONSENT_REQUESTED, false)
    fun isConsentDialogShown() = preferences.getBoolean(KEY_CONSENT_DIALOG_SHOWN, false)
    fun setConsentDialogShown(shown: Boolean) = preferences.edit { putBoolean(KEY_CONSENT_DIALOG_SHOWN, shown) }

    /**
     * The location rationale counts as shown once the user chose "do not ask again".
     */
    fun isRationaleShown() = preferences.getBoolean(KEY_DO_NOT_ASK_AGAIN, false)
    fun setDoNotAskAgain(doNotAsk: Boolean) = preferences.edit { putBoolean(KEY_DO_NOT_ASK_AGAIN, doNotAsk) }
    fun isCameraRationaleShown() = preferences.getBoolean(KEY_CAMERA_RATIONALE, false)
    fun setCameraRationaleShown(shown: Boolean) = preferences.edit { putBoolean(KEY_CAMERA_RATIONALE, shown) }
    fun isStorageRationaleShown() = preferences.getBoolean(KEY_STORAGE_RATIONALE, false)
    fun setStorageRationaleShown(shown: Boolean) = preferences.edit { putBoolean(KEY_STORAGE_RATIONALE, shown) }

    // Font scale: the system's scale when first seen, and the user's step of 0..4 (2 = unchanged)

    fun getFontScale() = preferences.getFloat(KEY_FONT_SCALE, 0f)
    fun setFontScale(scale: Float) = preferences.edit { putFloat(KEY_FONT_SCALE, scale) }
    fun getFontScaleStep() = preferences.getInt(KEY_FONT_SCALE_STEP, DEFAULT_FONT_SCALE_STEP)
    fun setFontScaleStep(step: Int) = preferences.edit { putInt(KEY_FONT_SCALE_STEP, step) }

    // Name and e-mail of the last upload

    fun savedName() = preferences.getString(KEY_USER_NAME, "").orEmpty()
    fun savedEmail() = preferences.getString(KEY_USER_EMAIL, "").orEmpty()
    fun saveUserInput(name: String, email: String) = preferences.edit {
        putString(KEY_USER_NAME, name)
        putString(KEY_USER_EMAIL, email)
    }

    // Star ratings the user gave to gallery images (image id to stars), and the id of this user

    fun getImageRatings(): Map<Int, Float> =
        preferences.getString(KEY_IMAGE_RATINGS, null)?.let { mapper.readValue(it, RATING_MAP) } ?: emptyMap()

    fun saveImageRating(imageId: Int, rating: Float) =
        preferences.edit { putString(KEY_IMAGE_RATINGS, mapper.writeValueAsString(getImageRatings() + (imageId to rating))) }

    fun getUserId(): String = preferences.getString(KEY_USER_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit { putString(KEY_USER_ID, it) } }

    companion object {
        /** The same key that GalleryItemFragment reads the theme id under. */
        const val KEY_CURRENT_THEME_ID = "KEY_CURRENT_THEME_ID"
        const val DEFAULT_THEME_ID = 1
        const val DEFAULT_FONT_SCALE_STEP = 2
        const val DEFAULT_LANGUAGE = "de"
        private const val KEY_LANGUAGE = "KEY_LANGUAGE"
        private const val NONE = -1
        private const val KEY_CURRENT_TICKER = "KEY_CURRENT_TICKER"
        private const val KEY_TICKER_COLLECTION_ID = "KEY_TICKER_COLLECTION_ID"
        private const val KEY_TICKER_THEME_ID = "KEY_TICKER_THEME_ID"
        private const val KEY_FIRST_RUN = "KEY_FIRST_RUN"
        private const val KEY_INITIALIZED = "KEY_INITIALIZED"
        private const val KEY_COLLECTION_ENABLED = "KEY_COLLECTION_ENABLED"
        private const val KEY_ACTIVE_FILTERS = "KEY_ACTIVE_FILTERS"
        private const val KEY_ACTIVE_LAYERS = "KEY_ACTIVE_LAYERS"
        private const val KEY_CAMERA = "KEY_CAMERA"
        private const val KEY_TOUR_STATE = "KEY_TOUR_STATE_"
        private const val KEY_CURRENT_TOUR_ID = "KEY_CURRENT_TOUR_ID"
        private const val KEY_DISPLAY_ONBOARDING = "KEY_DISPLAY_ONBOARDING"
        private const val KEY_DO_NOT_SHOW_ONBOARDING = "KEY_DO_NOT_SHOW_ONBOARDING"
        private const val KEY_ONBOARDING_PENDING = "KEY_ONBOARDING_PENDING"
        private const val KEY_UPDATE_CHECK_PENDING = "KEY_UPDATE_CHECK_PENDING"
        private const val KEY_PERMISSION_REQUESTED = "KEY_PERMISSION_REQUESTED"
        private const val KEY_CONSENT_REQUESTED = "KEY_CONSENT_REQUESTED"
        private const val KEY_CONSENT_DIALOG_SHOWN = "KEY_CONSENT_DIALOG_SHOWN"
        private const val KEY_DO_NOT_ASK_AGAIN = "KEY_DO_NOT_ASK_AGAIN"
        private const val KEY_CAMERA_RATIONALE = "KEY_CAMERA_RATIONALE"
        private const val KEY_STORAGE_RATIONALE = "KEY_STORAGE_RATIONALE"
        private const val KEY_FONT_SCALE = "KEY_FONT_SCALE"
        private const val KEY_FONT_SCALE_STEP = "KEY_FONT_SCALE_STEP"
        private const val KEY_USER_NAME = "KEY_USER_NAME"
        private const val KEY_USER_EMAIL = "KEY_USER_EMAIL"
        private const val KEY_IMAGE_RATINGS = "KEY_IMAGE_RATINGS"
        private const val KEY_USER_ID = "KEY_USER_ID"
        private val RATING_MAP = object : TypeReference<Map<Int, Float>>() {}
        private val ID_MAP = object : TypeReference<Map<Int, List<Int>>>() {}
    }
}
