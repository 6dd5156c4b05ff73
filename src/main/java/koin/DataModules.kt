package koin

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.data.LocalDataRepository
import app.network.BerlinHistoryApi
import app.network.ContentRepository
import app.network.VimeoApi
import com.draritec.berlinhistory.R
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import connectivity.NetworkChecker
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The data layer: the content API and the video API as Retrofit services, the content repository
 * that calls them and the local data repository. The base URLs are settings (string resources)
 * held under the names below, so that a later module can point them elsewhere.
 */
object DataModules {
    const val CONTENT_API_BASE_URL = "content_api_base_url"
    const val VIMEO_API_BASE_URL = "vimeo_api_base_url"

    fun getModule() = module {
        single(named(CONTENT_API_BASE_URL)) { androidContext().getString(R.string.content_api_base_url) }
        single(named(VIMEO_API_BASE_URL)) { androidContext().getString(R.string.vimeo_api_base_url) }
        single<ObjectMapper> { jacksonObjectMapper() }
        single { httpClient(androidContext()) }
        single { retrofit(get(named(CONTENT_API_BASE_URL)), contentClient(get(), androidContext()), get()).create(BerlinHistoryApi::class.java) }
        single { retrofit(get(named(VIMEO_API_BASE_URL)), get(), get()).create(VimeoApi::class.java) }
        single { ContentRepository(androidContext()) }
        single { LocalDataRepository(androidContext()) }
    }

    /** Sends the app's version name, which the content API's version check compares. */
    private fun httpClient(context: Context): OkHttpClient {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(if (version == null) request else request.newBuilder().header("X-App-Version", version).build())
        }.build()
    }

    /**
     * The content API's client also signs in with the credentials that a tour token gave
     * (NetworkChecker keeps them; basic authentication), so that the API serves the tours they unlock.
     */
    private fun contentClient(client: OkHttpClient, context: Context): OkHttpClient {
        val networkChecker = NetworkChecker(context)
        return client.newBuilder().addInterceptor { chain ->
            val credentials = networkChecker.loadCredentials()
            chain.proceed(if (credentials == null) chain.request() else chain.request().newBuilder()
                .header("Authorization", Credentials.basic(credentials.username, credentials.password)).build())
        }.build()
    }

    private fun retrofit(baseUrl: String, client: OkHttpClient, mapper: ObjectMapper): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            // Callbacks run on the main thread, where the callers update their views and LiveData.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
}
