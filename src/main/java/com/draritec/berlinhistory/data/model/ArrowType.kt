/*
 * Pairs each constant with a geometry type name, such as "Point", held in type.
 */
package com.draritec.berlinhistory.data.model

enum class ArrowType(val type: String) {
    POINT("Point"),
    POLYGON("Polygon"),
    LINESTRING("LineString");
}
