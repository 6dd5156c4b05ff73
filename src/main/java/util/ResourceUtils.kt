package util

import android.content.Context
import androidx.annotation.StringRes

object ResourceUtils {
    /** The string resource in the context's current locale. */
    fun getString(context: Context, @StringRes resId: Int): String = context.getString(resId)
}
