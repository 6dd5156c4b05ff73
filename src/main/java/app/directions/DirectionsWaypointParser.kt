/*
 * Turns a JSON array of waypoint objects into a list of waypoints, one entry per array element so
 * that positions line up. An element gives null when it is not an object, is an empty object, or
 * fails to parse.
 */
package app.directions

import logging.Logger.Companion.logError
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.api.directions.v5.models.DirectionsWaypoint

object DirectionsWaypointParser {
    private fun JsonElement.getAsJsonObjectOrDefault(defaultValueBlock: () -> JsonObject): JsonObject {
        return if (isJsonObject) asJsonObject else defaultValueBlock()
    }

    fun parseWaypoints(json: JsonElement?): List<DirectionsWaypoint?>? {
        if (json == null || !json.isJsonArray) {
            return null
        }
        val jsonArray = json.asJsonArray
        // A null or non-array input yields null rather than an empty list; the result list is
        // presized to the array length.
        return jsonArray.mapTo(ArrayList(jsonArray.size())) { jsonElement ->
            if (jsonElement.getAsJsonObjectOrDefault { JsonObject() }
                    .size() != 0)
                runCatching { DirectionsWaypoint.fromJson(jsonElement.toString()) }.onFailure { error ->
                    logError("Error while parsing waypoints: ${error.localizedMessage}")
                }.getOrNull()
            else {
                null
            }
        }
    }
}
