// Stands in for the Mapbox Navigation SDK's camera buttons, recenter and route overview (not served): plain image buttons.
package com.mapbox.navigation.ui.maps.camera.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

class MapboxRecenterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs)

class MapboxRouteOverviewButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs)
