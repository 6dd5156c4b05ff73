package testing

import android.app.Application
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import app.data.LocalDataRepository
import app.mapview.getDefaultPreferences
import app.startpage.AppStartupHelper
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.google.firebase.FirebaseApp
import locale.LocaleManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The manifest's Application as Robolectric hosts it, with what the host lacks and a device has:
 * Robolectric creates it again for every test in the same JVM while Koin's context is global, so
 * the previous Koin is stopped; Firebase, which the manifest's FirebaseInitProvider starts on a
 * device before the Application; a default handler for uncaught exceptions (Android's runtime has
 * one, which Crashlytics hands on to, else it exits the JVM); binders for the manifest's
 * services, which Robolectric binds only when it is given them; and media info for every data
 * source of a MediaPlayer (Robolectric's plays only sources it is told of, a device any file).
 */
class TestApplication : BerlinHistoryApplication() {
    override fun onCreate() {
        stopKoin()
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> Log.e("TestApplication", "uncaught in ${thread.name}", e) }
        }
        FirebaseApp.initializeApp(this)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        super.onCreate()
        bindManifestServices(this)
    }

    companion object {
        /**
         * The app's next start as a new process has it, within this test: the device's language, a
         * new Application over the same preferences, AppStartupHelper's flags read again and its
         * store pointed at them (its companion is loaded once per JVM, with an earlier
         * Application's), and Koin pointed at the content-server stand-in.
         */
        fun nextStart() {
            val base = RuntimeEnvironment.getApplication().baseContext
            LocaleManager.setLocale(base, Resources.getSystem().configuration.locales[0])
            val application = TestApplication()
            ReflectionHelpers.callInstanceMethod<Any>(application, "attach", ClassParameter.from(Context::class.java, base))
            application.onCreate()
            val helper = AppStartupHelper::class.java
            val preferences = LocalDataRepository(application)
            ReflectionHelpers.setField(ReflectionHelpers.getStaticField(helper, "appPrefs"), "preferences", getDefaultPreferences(application))
            ReflectionHelpers.setStaticField(helper, "onboardingPending", preferences.isOnboardingPending())
            ReflectionHelpers.setStaticField(helper, "updateCheckPending", preferences.isUpdateCheckPending())
            TestServer.startKoin()
        }
    }

    private fun bindManifestServices(application: Application) {
        val services = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        for (info in services) {
            val intent = Intent().setClassName(application, info.name)
            runCatching {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(info.name) as Class<Service>
                val binder = Robolectric.buildService(type, intent).create().get().onBind(intent) ?: return@runCatching
                shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(application, info.name), binder)
            }
        }
    }
}

/**
 * Stand-in for the Play services app's location settings check, which the host lacks (the client
 * library finds no Play services app here and fails the call), registered as a shadow of
 * SettingsClient in robolectric.properties. It answers from the platform's location manager, as the
 * check does on a device for the app's high-accuracy request: success with the providers' states
 * while the GPS provider is on, else "resolution required" with a resolution that opens the
 * location settings.
 */
@Implements(SettingsClient::class)
class PlayServicesLocationSettings {
    @Implementation
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(LocationManager::class.java)
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!gps) {
            val settings = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            return Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, settings)))
        }
        val states = LocationSettingsStates(gps, network, false, true, manager.allProviders.contains(LocationManager.NETWORK_PROVIDER), false)
        return Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states)))
    }
}
