/*
 * Formats a Calendar's time of day, with the layout chosen by an integer type code.
 */
package app.timeformat

import java.util.Calendar

interface TimeFormatter {
    fun format(type: Int, time: Calendar): String
}
