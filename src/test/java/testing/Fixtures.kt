/*
 * Fills JSON templates with a test's values and parses them into model objects through one shared
 * Jackson mapper with Kotlin support. poi builds its thumbnail from imageJson and pastes the
 * caller's raw JSON arrays into its fields, while str turns nullable strings into JSON literals.
 */
package testing

import com.draritec.berlinhistory.data.model.POI
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

/**
 * Model objects for tests, read by Jackson from JSON as the server sends it, with only the
 * fields a test sets.
 */
object Fixtures {

    val mapper = jacksonObjectMapper()

    /**
     * Gives a JSON literal: "a" becomes "\"a\"" and null becomes the bare word null.
     */
    private fun str(value: String?) = value?.let { "\"$it\"" } ?: "null"

    /**
     * The rating is written with Kotlin's toString, so null gives JSON null and 4.5f gives 4.5;
     * each image has one 10x10 SMALL url at /img/<id>.png.
     */
    fun imageJson(id: Int, rating: Float? = null) = """{"id":$id,"urls":[{"type":"SMALL","width":10,"height":10,
        "url":"/img/$id.png"}],"metadata":null,"filters":null,"weight":null,"date":null,"dateString":null,
        "appUser":null,"rating":$rating}"""

    /**
     * The texts and interactiveImages arguments go into the JSON as written, so they must be JSON
     * arrays, such as "[${imageJson(1)}]". The thumbnail and the single interactive gallery both
     * take the POI's id.
     */
    fun poi(
        id: Int,
        title: String? = "POI $id",
        lat: Double? = 52.5,
        lng: Double? = 13.4,
        activeAt: String? = null,
        updatedAt: String? = null,
        interactiveImages: String = "[]",
        texts: String = "[]"
    ): POI = mapper.readValue(
        """{"id":$id,"lat":$lat,"lng":$lng,"mapLink":null,"priority":1,"title":${str(title)},"themeId":1,
        "description":"d","subtitle":"s","thumbnail":${imageJson(id)},"pinPositionPerCategory":null,"multiPoi":null,
        "textContents":$texts,"audioContents":[],"videoContents":[],"galleryContents":[],
        "interactiveGalleryContents":[{"pos":1,"type":"interactive_ba","thumbnail":null,"isLocked":false,
            "images":$interactiveImages,"metadata":null,"filters":null,"excludeFromRegister":false,"id":$id,
            "isPortrait":false,"updatedAt":null}],
        "linkContents":[],"linkListContents":[],"arContents":[],"filters":null,"categories":null,
        "internalWebviewContents":null,"updatedAt":${str(updatedAt)},"poiIcon":null,"shape":null,
        "itemActiveAt":${str(activeAt)},"itemExpiredAt":null}"""
    )
}
