/*
 * Builds the chain: 12-hour link, then 24-hour link, then the device-setting fallback.
 */
package app.timeformat

class TimeFormatterFactory {
    fun create(isDeviceTwentyFourHourFormat: Boolean): TimeFormatter =
        (DeviceTimeFormatter(isDeviceTwentyFourHourFormat)
            .let { TwentyFourHourChainLink(it) }
            .let { TwelveHourChainLink(it) })
}
