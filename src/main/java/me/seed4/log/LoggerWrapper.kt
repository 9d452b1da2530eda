/*
 * Forwards each call to the static orhanobut Logger. Adapters added or cleared through any
 * instance therefore affect every instance in the process.
 */
package me.seed4.log

import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger

/**
 * Wraps the static orhanobut Logger, whose adapters are process-wide.
 */
internal class LoggerWrapper {
    fun addLogAdapter(adapter: LogAdapter) = Logger.addLogAdapter(adapter)

    fun clearLogAdapters() = Logger.clearLogAdapters()

    /**
     * The spread operator passes args on as separate format arguments. Without it, Logger would
     * receive the whole array as one argument.
     */
    fun v(message: String, vararg args: Any?) = Logger.v(message, *args)

    fun d(message: String, vararg args: Any?) = Logger.d(message, *args)

    fun i(message: String, vararg args: Any?) = Logger.i(message, *args)

    fun w(message: String, vararg args: Any?) = Logger.w(message, *args)

    fun e(message: String, vararg args: Any?) = Logger.e(message, *args)

    fun e(throwable: Throwable, message: String, vararg args: Any?) = Logger.e(throwable, message, *args)
}
