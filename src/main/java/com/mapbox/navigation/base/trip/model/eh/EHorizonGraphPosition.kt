/*
 * Immutable value pairing an edge id with a fraction along that edge, with equality and hashing
 * over both fields.
 */
package com.mapbox.navigation.base.trip.model.eh

class EHorizonGraphPosition(
    private val edgeId: Long,
    private val percentAlong: Double
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EHorizonGraphPosition

        if (edgeId != other.edgeId) return false

        return percentAlong == other.percentAlong
    }

    override fun hashCode(): Int {
        // For edgeId 5 this is 5*31 = 155 plus the hash of percentAlong.
        return edgeId.hashCode() * 31 + percentAlong.hashCode()
    }

    override fun toString(): String {
        return "EHorizonGraphPosition(edgeId=$edgeId, percentAlong=$percentAlong)"
    }
}
