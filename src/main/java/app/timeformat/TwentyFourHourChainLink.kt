/*
 * Chain link that formats type 1 as a 24-hour time and passes other types to the next formatter.
 */
package app.timeformat

import java.util.Calendar
import java.util.Locale

class TwentyFourHourChainLink(private val chain: TimeFormatter) : TimeFormatter {
    companion object {
        private const val TWENTY_FOUR_HOUR_CLOCK = 1
    }
    override fun format(type: Int, time: Calendar): String =
        when (type) {
            // %tk leaves the hour unpadded: 9:05, not 09:05.
            TWENTY_FOUR_HOUR_CLOCK -> String.format(Locale.getDefault(), "%tk:%tM", time, time)
            else -> chain.format(type, time)
        }
}
