/*
 * The unit a speed limit value is expressed in.
 */
package app.speedlimit

enum class SpeedLimitUnit {
    KILOMETRES_PER_HOUR,
    MILES_PER_HOUR
}
