package connectivity

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.edit
import com.draritec.berlinhistory.data.model.UserCredentials

/**
 * Network state and the user credentials that a tour token unlocked.
 */
class NetworkChecker(private val context: Context) {

    /** True when no network is connected. */
    @Suppress("DEPRECATION")
    fun isOffline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected != true
    }

    /** Keeps the credentials of a redeemed tour token. */
    fun saveCredentials(credentials: UserCredentials) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit {
            putString(KEY_USERNAME, credentials.username)
            putString(KEY_PASSWORD, credentials.password)
            putBoolean(KEY_SHARED_USER, credentials.sharedUser)
        }
    }

    /** The credentials of the last redeemed tour token, or null while none is kept. */
    fun loadCredentials(): UserCredentials? {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val username = preferences.getString(KEY_USERNAME, null) ?: return null
        return UserCredentials(username, preferences.getString(KEY_PASSWORD, null).orEmpty(), preferences.getBoolean(KEY_SHARED_USER, false))
    }

    companion object {
        const val PREFERENCES = "user_credentials"
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
        const val KEY_SHARED_USER = "shared_user"
    }
}
