package theme

import android.content.Context
import androidx.annotation.AttrRes
import app.mapview.resolveThemeAttr

/** The data of a theme attribute, such as a colour, in the context's theme. */
fun resolveThemeAttr(context: Context, @AttrRes attr: Int): Int = context.resolveThemeAttr(attr)
