package testing

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's Application as Robolectric hosts it, with what the host lacks and a device has:
 * Robolectric creates it again for every test in the same JVM while Koin's context is global, so
 * the previous Koin is stopped; Firebase, which the manifest's FirebaseInitProvider starts on a
 * device before the Application; a default handler for uncaught exceptions (Android's runtime has
 * one, which Crashlytics hands on to, else it exits the JVM); and binders for the manifest's
 * services, which Robolectric binds only when it is given them.
 */
class TestApplication : BerlinHistoryApplication() {
    override fun onCreate() {
        stopKoin()
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> Log.e("TestApplication", "uncaught in ${thread.name}", e) }
        }
        FirebaseApp.initializeApp(this)
        super.onCreate()
        bindManifestServices(this)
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
