/*
 * The sign styles in which a speed limit can be shown.
 */
package app.speedlimit

enum class SpeedLimitSign {
    MUTCD,
    VIENNA,
}
