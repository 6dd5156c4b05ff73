/*
 * Wraps a single starting edge as an immutable value. Equality and hashing delegate entirely to
 * that edge, so two instances match exactly when their whole edge trees match.
 */
package com.mapbox.navigation.base.trip.model.eh

class EHorizon(
    private val start: EHorizonEdge
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EHorizon

        if (start != other.start) return false

        return true
    }

    override fun hashCode(): Int {
        return start.hashCode()
    }

    override fun toString(): String {
        return "EHorizon(start=$start)"
    }
}
