/*
 * Lists the web-view variants, each with the JSON type string it matches.
 */
package com.draritec.berlinhistory.data.model

enum class WebviewContentType(val type: String){
    PANORAMA360("360degrees"),
    MAPSLIDER("map"),
    WEBSITE("website"),
}
