/*
 * Immutable value describing a path as an ordered list of edge ids, begin and end fractions and a
 * length. It adds only field-by-field equality, a matching hash and a readable string.
 */
package com.mapbox.navigation.base.trip.model.eh

class EHorizonGraphPath(
    private val edges: List<Long>,
    private val percentAlongBegin: Double,
    private val percentAlongEnd: Double,
    private val length: Double
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EHorizonGraphPath

        // List equality depends on order, so the same ids in a different order make a different
        // path.
        if (edges != other.edges) return false

        return percentAlongBegin == other.percentAlongBegin &&
            percentAlongEnd == other.percentAlongEnd &&
            length == other.length
    }

    override fun hashCode(): Int {
        // Chains the fields with multiplier 31 in the same order equals compares them, so equal
        // paths get equal hashes.
        return ((edges.hashCode() * 31 + percentAlongBegin.hashCode()) * 31 + percentAlongEnd.hashCode()) * 31 +
            length.hashCode()
    }

    override fun toString(): String {
        return "EHorizonGraphPath(edges=$edges, percentAlongBegin=$percentAlongBegin, " +
            "percentAlongEnd=$percentAlongEnd, length=$length)"
    }
}
