package me.seed4.log

/**
 * The app's log: logcat always, and files on disk while the user collects logs.
 */
interface Seed4MeLog {
    fun v(message: String, vararg args: Any?)
    fun d(message: String, vararg args: Any?)
    fun i(message: String, vararg args: Any?)
    fun w(message: String, vararg args: Any?)
    fun e(message: String, vararg args: Any?)
    fun e(throwable: Throwable, message: String, vararg args: Any?)

    fun startLoggingToDisk()

    /**
     * Stops writing to disk; with deleteLogs the files written so far are removed too.
     */
    fun stopLoggingToDisk(deleteLogs: Boolean)

    /**
     * Zips the logs folder; returns the zip file's path, or null when there is nothing to zip.
     */
    fun zipDiskLogs(): String?

    fun clearDiskLogs()
}
