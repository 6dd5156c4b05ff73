/*
 * Last link in the chain: it ignores the type code and picks 12- or 24-hour output from the device
 * setting, e.g. 14:05 gives "14:05" or, in English, "2:05 pm".
 */
package app.timeformat

import java.util.Calendar
import java.util.Locale

class DeviceTimeFormatter(private val isDeviceTwentyFourHourFormat: Boolean) : TimeFormatter {
    private fun formatAsTwelveHours(time: Calendar): String =
        String.format(Locale.getDefault(), "%tl:%tM %tp", time, time, time)

    override fun format(type: Int, time: Calendar): String =
        if (isDeviceTwentyFourHourFormat) {
            String.format(Locale.getDefault(), "%tk:%tM", time, time)
        } else {
            formatAsTwelveHours(time)
        }
}
