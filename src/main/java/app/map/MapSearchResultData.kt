/*
 * Holds one row of the map search list, filled by one of three secondary constructors that each
 * stamp a numeric type: 3 for a POI, 4 for a tour and 2 for a Mapbox search suggestion. POI and
 * tour rows keep their integer id in featureId as well as in id, while suggestion rows keep the
 * SDK object in sdkSuggestion. No constructor here sets type 1, which ResultAdapter draws as a
 * plain title line.
 */
package app.map

import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Tour
import com.mapbox.search.result.SearchSuggestion

data class MapSearchResultData(
    var id: String? = null,
    var title: String? = null,
    var describe: String? = null,
    var sdkSuggestion: SearchSuggestion? = null,
    var featureId: Int? = null,
    var type: Int? = null
) {
    constructor(poi: POI) : this() {
        this.id = poi.id.toString()
        // A null title falls back to the subtitle, so title and describe can hold the same text.
        this.title = poi.title ?: poi.subtitle
        this.describe = poi.subtitle
        this.featureId = poi.id
        this.type = 3
    }

    constructor(tour: Tour) : this() {
        this.id = tour.id.toString()
        this.title = tour.title ?: tour.subtitle
        this.describe = tour.subtitle
        this.featureId = tour.id
        this.type = 4
    }

    constructor(searchSuggestion: SearchSuggestion) : this() {
        // Joins the address parts as "street, place, country", skipping null parts; an address
        // with street "A", place "B" and country "C" gives "A, B, C", and a suggestion without an
        // address gets "".
        val description = searchSuggestion.address?.let {
            val builder = StringBuilder()
            it.street?.let { street -> builder.append("$street, ") }
            it.place?.let { place -> builder.append("$place, ") }
            it.country?.let { country -> builder.append(country) }
            builder.toString()
        } ?: ""

        this.id = searchSuggestion.id
        this.title = searchSuggestion.name
        this.describe = description
        this.sdkSuggestion = searchSuggestion
        this.type = 2
    }
}
