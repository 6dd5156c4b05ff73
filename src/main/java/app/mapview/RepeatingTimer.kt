/*
 * Runs update right away and then every 30 seconds on java.util.Timer's background thread, not the
 * main thread; after cancel, the timer cannot schedule again.
 */
package app.mapview

import java.util.Timer
import java.util.TimerTask

class RepeatingTimer {
    private val timer = Timer()

    fun cancel() {
        timer.cancel()
    }

    fun schedule(update: () -> Unit) {
        // Fixed rate: if runs are delayed, the missed runs are made up in quick succession.
        timer.scheduleAtFixedRate(
            PeriodicTask(update),
            0,
            30000L,
        )
    }

    private class PeriodicTask(
        private val update: () -> Unit,
    ) : TimerTask() {
        override fun run() {
            update.invoke()
        }
    }
}
