// Stand-in for the Mapbox Maps SDK v10 layer property values (not served here).
package com.mapbox.maps.extension.style.layers.properties.generated

enum class Visibility { VISIBLE, NONE }

enum class IconAnchor { BOTTOM }

enum class LineCap { ROUND }

enum class LineJoin { ROUND }
