/*
 * Gives the current time as epoch milliseconds and as whole seconds.
 */
package me.seed4.core

import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

class TimeProvider @Inject constructor() {

    fun getCurrentTimeMs(): Long =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

    fun getCurrentTimeSeconds(): Long =
        getCurrentTimeMs() / 1000
}
