/*
 * Chain link that formats type 0 as a 12-hour time with an unpadded hour and a locale am/pm
 * marker, and passes every other type to the next formatter.
 */
package app.timeformat

import java.util.Calendar
import java.util.Locale

class TwelveHourChainLink(private val chain: TimeFormatter) : TimeFormatter {
    companion object {
        private const val TWELVE_HOUR_CLOCK = 0
    }
    private fun formatAsTwelveHours(time: Calendar): String =
        String.format(Locale.getDefault(), "%tl:%tM %tp", time, time, time)

    override fun format(type: Int, time: Calendar): String =
        when (type) {
            TWELVE_HOUR_CLOCK -> formatAsTwelveHours(time)
            else -> chain.format(type, time)
        }
}
