/*
 * Sets up the app process. On creation it wires Firebase analytics and Crashlytics, passes the
 * Mapbox token from resources, starts Koin with the app and data modules, migrates the preference
 * version, then builds the local data repository and applies its stored language. A static
 * reference to the instance backs getApplication. The lateinit fields, and so the methods using
 * them, only work once onCreate has run. It also supplies the Camera2 default configuration to
 * CameraX.
 */
package com.draritec.berlinhistory

import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import app.koin.AppModules
import koin.DataModules
import app.mapview.getDefaultPreferences
import app.mapview.intPreference
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.maps.ResourceOptionsManager
import locale.LocaleManager
import java.util.Locale
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import app.data.LocalDataRepository

open class BerlinHistoryApplication : Application(), CameraXConfig.Provider {

    /**
     * Lazy, so the preferences are first loaded when getPreferences is called during onCreate.
     */
    private val preferences: Lazy<SharedPreferences> = lazy { getDefaultPreferences(this) }

    lateinit var crashlytics: FirebaseCrashlytics

    lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var localDataRepository: LocalDataRepository

    companion object {

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var appInstance: BerlinHistoryApplication

        fun getApplication() = appInstance
    }

    private fun setAnalyticsEnabled(enable: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
    }

    fun setCrashlyticsEnabled(enable: Boolean) {
        crashlytics.setCrashlyticsCollectionEnabled(enable)
    }

    fun isCrashlyticsEnabled(): Boolean {
        return crashlytics.isCrashlyticsCollectionEnabled
    }

    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    fun logEvent(eventName: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Sets the same value on all three switches, so analytics, crash reporting and the
     * repository's own collection flag stay in step.
     */
    fun setDataCollectionEnabled(isEnabled: Boolean) {
        setAnalyticsEnabled(isEnabled)
        setCrashlyticsEnabled(isEnabled)
        localDataRepository.setCollectionEnabled(isEnabled)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other startup work, so getApplication is usable for the rest of startup.
        appInstance = this

        firebaseAnalytics = Firebase.analytics
        crashlytics = FirebaseCrashlytics.getInstance()

        // Called only for its effect of registering the access token; the returned manager is not
        // kept.
        ResourceOptionsManager.getDefault(this.applicationContext, resources.getString(R.string.mapbox_access_token))

        // Koin
        startKoin {
            androidContext(this@BerlinHistoryApplication)
            modules(AppModules.getModule(), DataModules.getModule())
        }

        // Reads the stored version through the delegate, giving 0 when nothing has been saved yet.
        val oldPreferencesVersion by getPreferences().intPreference("SHARED_PREFERENCE_VERSION", 0)
       migratePreferences(oldPreferencesVersion)

        // Built only after Koin has started and the preferences have been migrated.
        localDataRepository = LocalDataRepository(this)
        localDataRepository.setInitialized(true)

        LocaleManager.setLocale(this, Locale(localDataRepository.language))
    }

    /**
     * Only a version below 1 triggers work: a first start reads 0 and writes 1, and the next start
     * reads 1 and does nothing.
     */
    private fun migratePreferences(fromVersion: Int) {
        if (fromVersion < 1) saveVersionOne()
    }

    private fun saveVersionOne() {
        // apply writes in the background without blocking onCreate.
        getPreferences().edit().putInt("SHARED_PREFERENCE_VERSION", 1).apply()
    }

    private fun getPreferences(): SharedPreferences {
        return preferences.value
    }
}
