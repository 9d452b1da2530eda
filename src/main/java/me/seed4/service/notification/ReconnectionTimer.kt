/*
 * Schedules retry callbacks to a single registered listener, with a delay that grows on each
 * repeated start. start arms the timer or lengthens its period, then posts a delayed callback.
 * stop increments a generation counter so that callbacks posted earlier do nothing.
 */
package me.seed4.service.notification

import android.os.Handler

import javax.inject.Inject

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import me.seed4.log.Seed4MeLog

class ReconnectionTimer @Inject constructor(
        private val log: Seed4MeLog
) {

    enum class State {
        STOPPED,
        STARTED
    }

    private var state: State = State.STOPPED
    private var period: Duration = Duration.ZERO
    /**
     * Incremented by stop. Each posted callback compares it with the value captured when it was
     * posted.
     */
    private var generation: Int = 0

    private var listener: Listener? = null

    fun registerListener(listener: Listener) {
        this.listener = listener
    }

    @Synchronized
    private fun setState(value: State) {
        log.d("state: $value")
        state = value
    }

    fun start() {
        log.d("start")
        // The first start after stop uses 1s, and each later start adds 3s (1s, 4s, 7s and so on),
        // held at one minute once it reaches that limit.
        if (state == State.STOPPED) {
            period = TIMER_PERIOD_MIN
            setState(State.STARTED)
        } else {
            if (period < TIMER_PERIOD_MAX) {
                period += TIMER_PERIOD_STEP
            } else {
                period = TIMER_PERIOD_MAX
            }
        }
        task()
    }

    /**
     * Posted callbacks are not removed. Each one checks the state when it fires and skips the
     * retry if stopped since it was posted.
     */
    fun stop() {
        log.d("stop")
        generation++
        setState(State.STOPPED)
    }

    private fun task() {
        val posted = generation
        // Handler() binds to the calling thread's Looper, so start must run on a Looper thread,
        // and retry is delivered on that thread.
        Handler().postDelayed({
            if (state != State.STOPPED && posted == generation) {
                log.d("retry")
                listener?.retry()
            }
        }, period.inWholeMilliseconds)
    }

    interface Listener {
        fun retry()
    }

    companion object {
        private val TIMER_PERIOD_MIN = 1.seconds
        private val TIMER_PERIOD_MAX = 1.minutes
        private val TIMER_PERIOD_STEP = 3.seconds
    }

}
