/*
 * Wraps the process-wide default uncaught-exception handler setter in an injectable class.
 */
package me.seed4.log

import javax.inject.Inject

internal class ExceptionHandlerManager @Inject internal constructor() {
    fun setDefaultUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
}
