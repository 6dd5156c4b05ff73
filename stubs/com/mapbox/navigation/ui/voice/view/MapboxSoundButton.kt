// Stands in for the Mapbox Navigation SDK's voice mute button (not served): a plain image button.
package com.mapbox.navigation.ui.voice.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

class MapboxSoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs)
