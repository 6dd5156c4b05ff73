package logging

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun everyShapeReachesTheLog() {
        ShadowLog.clear()
        Logger.debug("a")
        Logger.helper.info("b")
        Logger.instance.warn("c")
        Logger.appLogger.log("d")
        Logger.e("e", IllegalStateException())
        Logger.logException(RuntimeException(), "f")
        Logger.Companion.logError("g")

        val logs = ShadowLog.getLogs().filter { it.tag == "HistoryApp" }
        assertEquals(listOf("a", "b", "c", "d", "e", "f", "g"), logs.map { it.msg })
        assertEquals(listOf(Log.DEBUG, Log.INFO, Log.WARN, Log.DEBUG, Log.ERROR, Log.ERROR, Log.ERROR), logs.map { it.type })
    }
}
