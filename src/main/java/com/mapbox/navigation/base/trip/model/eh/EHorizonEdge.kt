/*
 * Immutable tree node holding an id, a level, a probability and child edges. Equality compares all
 * four fields, and list equality on out recurses into each child, so comparing two edges walks
 * both subtrees.
 */
package com.mapbox.navigation.base.trip.model.eh

class EHorizonEdge(
    private val id: Long,
    private val level: Byte,
    private val probability: Double,
    private val out: List<EHorizonEdge>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EHorizonEdge

        if (id != other.id) return false
        if (level != other.level) return false
        if (probability != other.probability) return false
        if (out != other.out) return false

        return true
    }

    override fun hashCode(): Int {
        // The Byte level is widened to Int in the sum. For id 1, level 2 and an empty out list
        // this gives ((1*31+2)*31 + probability hash)*31 + 1, because an empty list hashes to 1.
        return ((id.hashCode() * 31 + level) * 31 + probability.hashCode()) * 31 + out.hashCode()
    }

    override fun toString(): String {
        return "Edge(id=$id, level=$level, probability=$probability, out=$out)"
    }
}
