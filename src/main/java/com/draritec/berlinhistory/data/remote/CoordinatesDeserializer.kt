/*
 * Turns a GeoJSON-like geometry object into Coordinates, which hold a type string and a flat list
 * of [lon, lat] pairs. deserialize reads the whole object as a tree. If a stored "coordinate"
 * array is present, it reads that array as line-shaped pairs. Otherwise it chooses a shape reader
 * from the "type" value. Each private reader keeps only the first two numbers of an entry and
 * drops entries that have fewer than two.
 */
package com.draritec.berlinhistory.data.remote

import com.draritec.berlinhistory.data.model.ArrowType
import com.draritec.berlinhistory.data.model.Coordinates
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

class CoordinatesDeserializer : JsonDeserializer<Coordinates>() {

    /**
     * Skips any pair with fewer than two numbers, so [[13.4, 52.5], [13.4]] yields one pair.
     */
    private fun getCoordinateListOfLine(coordinateJsonArray: ArrayNode): List<List<Double>>{ // coordinates shape: [[lon, lat],[lon, lat]...]
        val coordinateList: MutableList<List<Double>> = mutableListOf()

        coordinateJsonArray.forEach{ coordinate ->
            if(coordinate.size() > 1) coordinateList.add(listOf(coordinate[0].doubleValue(), coordinate[1].doubleValue()))
        }

        return coordinateList
    }

    private fun getCoordinateListOfPoint(coordinateJsonElement: ArrayNode): List<List<Double>>{// coordinates shape: [lon, lat]
        val coordinateList: MutableList<List<Double>> = mutableListOf()

        if(coordinateJsonElement.size() > 1) coordinateList.add(listOf(coordinateJsonElement[0].doubleValue(), coordinateJsonElement[1].doubleValue()))

        return coordinateList
    }

    /**
     * Reads only the outer ring at index 0, so any inner rings are ignored.
     */
    private fun getCoordinateListOfPolygon(coordinateJsonArray: ArrayNode): List<List<Double>>{ // coordinates shape: [[[lon, lat],[lon, lat]...]]
        val coordinateList: MutableList<List<Double>> = mutableListOf()

        coordinateJsonArray[0].forEach{ coordinate ->
            if(coordinate.size() > 1) coordinateList.add(listOf(coordinate[0].doubleValue(), coordinate[1].doubleValue()))
        }

        return coordinateList
    }

    override fun deserialize(json: JsonParser?, context: DeserializationContext): Coordinates {
        // A null parser or a null tree falls through to an empty type with null coordinates.
        json?.readValueAsTree<ObjectNode>()?.let {
            // A stored tour state holds the pairs already read, under "coordinate".
            (it.get("coordinate") as? ArrayNode)?.let { pairs ->
                return Coordinates(it.get(COORDINATE_TYPE_KEY)?.asText() ?: "", getCoordinateListOfLine(pairs))
            }
            var coordinateList : List<List<Double>>? = null
            // Without a type key, the coordinates stay null even when a coordinates array is
            // present.
            if(it.has(COORDINATE_TYPE_KEY)){
                val jsonArrayCoordinates = it.withArray("coordinates")
                // Any type other than line string or point, unknown ones included, is read as a
                // polygon.
                coordinateList = when(it.get(COORDINATE_TYPE_KEY).textValue()){
                    ArrowType.LINESTRING.type -> getCoordinateListOfLine(jsonArrayCoordinates)
                    ArrowType.POINT.type -> getCoordinateListOfPoint(jsonArrayCoordinates)
                    else -> getCoordinateListOfPolygon(jsonArrayCoordinates)
                }
            }
            val coordinateType = it.get(COORDINATE_TYPE_KEY)?.asText() ?: ""
            return Coordinates(coordinateType, coordinateList)
        }
        return Coordinates("", null)
    }

    companion object {
        const val COORDINATE_TYPE_KEY = "type"
    }
}
