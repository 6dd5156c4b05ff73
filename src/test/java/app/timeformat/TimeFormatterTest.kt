package app.timeformat

import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatterTest {
    @Test
    fun chainPicksTheClockByTypeAndFallsBackToTheDevice() {
        val defaultLocale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            val time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 13); set(Calendar.MINUTE, 5) }
            val twentyFourHourDevice = TimeFormatterFactory().create(true)
            val twelveHourDevice = TimeFormatterFactory().create(false)

            assertEquals("1:05 pm", twentyFourHourDevice.format(0, time))
            assertEquals("13:05", twelveHourDevice.format(1, time))
            assertEquals("13:05", twentyFourHourDevice.format(2, time))
            assertEquals("1:05 pm", twelveHourDevice.format(2, time))
        } finally {
            Locale.setDefault(defaultLocale)
        }
    }
}
