/*
 * Models a route shield image as a URL plus its raw bytes, in two variants. One variant is tied to
 * a MapboxShield and ShieldSprite, the other to the URL first requested. Code inside the module
 * can reassign url and byteArray. Each variant overrides equals, hashCode and toString to use the
 * array's contents rather than its reference. The match methods compare the private fields against
 * a caller's value without exposing them.
 */
package com.mapbox.navigation.ui.shield.model

import com.mapbox.api.directions.v5.models.MapboxShield
import com.mapbox.api.directions.v5.models.ShieldSprite
import java.util.Arrays

sealed class RouteShield(
    url: String,
    byteArray: ByteArray
) {
    var url: String = url
        internal set

    var byteArray: ByteArray = byteArray
        internal set

    class MapboxDesignedShield(
        url: String,
        byteArray: ByteArray,
        private var mapboxShield: MapboxShield,
        private var shieldSprite: ShieldSprite
    ) : RouteShield(url, byteArray) {

        /**
         * A null argument always yields false, since the stored shield is non-null.
         */
        fun matchesMapboxShield(mapboxShield: MapboxShield?): Boolean {
            return this.mapboxShield == mapboxShield
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes means a designed shield never equals a legacy one, even
            // when the url and bytes agree.
            if (javaClass != other?.javaClass) return false

            other as MapboxDesignedShield

            if (url != other.url) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
            if (mapboxShield != other.mapboxShield) return false
            if (shieldSprite != other.shieldSprite) return false

            return true
        }

        /**
         * Hashes the same fields that equals compares. Reassigning url or byteArray while the
         * shield is a hash key would change its hash code.
         */
        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + byteArray.contentHashCode()
            result = 31 * result + mapboxShield.hashCode()
            result = 31 * result + shieldSprite.hashCode()
            return result
        }

        override fun toString(): String {
            return "MapboxDesignedShield(url='$url', byteArray=${byteArray.contentToString()}, mapboxShield=$mapboxShield, shieldSprite=$shieldSprite)"
        }

    }

    class MapboxLegacyShield(
        url: String,
        byteArray: ByteArray,
        private var initialUrl: String
    ) : RouteShield(url, byteArray) {

        /**
         * Checks against the URL first requested, which can differ from url after an internal
         * reassignment.
         */
        fun matchesInitialUrl(initialUrl: String?): Boolean {
            return this.initialUrl == initialUrl
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MapboxLegacyShield

            if (url != other.url) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
            if (initialUrl != other.initialUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + byteArray.contentHashCode()
            result = 31 * result + initialUrl.hashCode()
            return result
        }

        override fun toString(): String {
            return "MapboxLegacyShield(url='$url', byteArray=${byteArray.contentToString()}, initialUrl=$initialUrl)"
        }

        private companion object

    }
}
