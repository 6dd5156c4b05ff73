/*
 * A speed limit value, which may be null, with its unit and sign style.
 */
package app.speedlimit

data class SpeedLimit(
    val speedKmph: Int?,
    val speedLimitUnit: SpeedLimitUnit,
    val speedLimitSign: SpeedLimitSign
)
