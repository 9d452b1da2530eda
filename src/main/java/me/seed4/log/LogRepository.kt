/*
 * Configures where log output goes (disk folder, crash handler, logcat, or clearing all outputs)
 * and writes messages at five levels with format arguments. Seed4MeLogImpl calls
 * setLoggingToLogcat again after clearLogging.
 */
package me.seed4.log

import java.io.File

internal interface LogRepository {
    fun setLoggingToDisk(folder: File)
    fun setExceptionHandler(logsFolderPath: String)
    fun setLoggingToLogcat()
    fun clearLogging()

    fun v(message: String, vararg args: Any?)
    fun d(message: String, vararg args: Any?)
    fun i(message: String, vararg args: Any?)
    fun w(message: String, vararg args: Any?)
    fun e(message: String, vararg args: Any?)
    fun e(throwable: Throwable, message: String, vararg args: Any?)
}
