package testing

import android.os.Looper
import app.koin.AppModules
import app.network.ContentRepository
import contentserver.ContentServer
import koin.DataModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The content server stand-in for tests: started once, on a free port, the first time it is
 * used. [startKoin] restarts Koin (the app starts its own) with the app's modules, DataModules pointed at it.
 */
object TestServer {
    private val server by lazy {
        ContentServer().also { it.start() }.also { Runtime.getRuntime().addShutdownHook(Thread(it::stop)) }
    }

    val apiUrl: String get() = server.apiUrl
    val vimeoUrl: String get() = server.vimeoUrl

    fun startKoin(vararg modules: Module): KoinApplication = org.koin.core.context.stopKoin().let { org.koin.core.context.startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(listOf(AppModules.getModule(), DataModules.getModule(), module {
            single(named(DataModules.CONTENT_API_BASE_URL)) { apiUrl }
            single(named(DataModules.VIMEO_API_BASE_URL)) { vimeoUrl }
        }) + modules)
    } }

    /**
     * Runs the main looper (where Retrofit calls back) in steps of 100 ms of the app's clock, so
     * that delayed posts run as time passes on a device, until [done] holds, for up to thirty seconds.
     */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not reached within thirty seconds" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** What a repository call answered: its content, or the error's reason. */
    class Answer<T> : ContentRepository.ResultCallback<T> {
        var calls = 0
        val done get() = calls > 0
        var content: T? = null
        var error: String? = null
        override fun onSuccess(content: T?) { this.content = content; calls++ }
        override fun onError(reason: String) { error = reason; calls++ }
    }

    /** Makes [call] with a fresh callback and waits for its answer. */
    fun <T> await(call: (ContentRepository.ResultCallback<T>) -> Unit): Answer<T> =
        Answer<T>().also { answer -> call(answer); idleUntil { answer.done } }
}
