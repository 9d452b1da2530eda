/*
 * Forwards level calls to LogRepository and keeps the process-wide output state in companion
 * fields, changed only under the class monitor. The first instance adds logcat output.
 * startLoggingToDisk adds disk output and a crash handler for the folder that FileRepository
 * reports. stopLoggingToDisk clears all outputs and restores logcat. Zipping and clearing work on
 * that same folder through FileRepository and Zipper.
 */
package me.seed4.log

import java.io.File

/**
 * Dagger builds one of these for each consumer, while the logger's adapters are process-wide: the logcat
 * adapter is therefore added once per process, and disk logging is one state for the whole app.
 */
internal class Seed4MeLogImpl(
    private val zipper: Zipper,
    private val fileRepository: FileRepository,
    private val logRepository: LogRepository
) : Seed4MeLog {
    /**
     * The class monitor makes the logcatSet check and set atomic. Two instances built at once
     * therefore add logcat output once, not twice.
     */
    init {
        synchronized(Seed4MeLogImpl::class.java) {
            if (!logcatSet) {
                logRepository.setLoggingToLogcat()
                logcatSet = true
            }
        }
    }

    override fun v(message: String, vararg args: Any?) = logRepository.v(message, *args)

    override fun d(message: String, vararg args: Any?) = logRepository.d(message, *args)

    override fun i(message: String, vararg args: Any?) = logRepository.i(message, *args)

    override fun w(message: String, vararg args: Any?) = logRepository.w(message, *args)

    override fun e(message: String, vararg args: Any?) = logRepository.e(message, *args)

    override fun e(throwable: Throwable, message: String, vararg args: Any?) =
        logRepository.e(throwable, message, *args)

    override fun startLoggingToDisk() {
        // When FileRepository has no logs folder, disk logging silently stays off.
        val folder = fileRepository.getLogsFolder() ?: return
        synchronized(Seed4MeLogImpl::class.java) {
            // Repeating the call for the folder already in use returns early, so no second disk
            // output is added.
            if (diskFolder == folder) return
            logRepository.setLoggingToDisk(fileRepository.createFolder(folder))
            logRepository.setExceptionHandler(folder)
            diskFolder = folder
        }
    }

    override fun stopLoggingToDisk(deleteLogs: Boolean) {
        synchronized(Seed4MeLogImpl::class.java) {
            if (diskFolder != null) {
                // Clearing drops every adapter, so logcat is set again.
                logRepository.clearLogging()
                logRepository.setLoggingToLogcat()
                diskFolder = null
            }
        }
        // Deletion runs outside the lock, and it runs whether or not disk logging was active.
        if (deleteLogs) clearDiskLogs()
    }

    override fun zipDiskLogs(): String? {
        val folder = fileRepository.getLogsFolder() ?: return null
        val zipped = fileRepository.getZippedLogsFile() ?: return null
        // A missing folder returns null before the zipper runs. Zipping returns the zip path only
        // when zipFileAtPath reports success.
        if (!File(folder).isDirectory) return null
        return if (zipper.zipFileAtPath(folder, zipped)) zipped else null
    }

    override fun clearDiskLogs() {
        fileRepository.getLogsFolder()?.let { fileRepository.deleteFolder(it) }
    }

    private companion object {
        /**
         * These companion fields are shared by all instances and are read and written only inside
         * synchronized(Seed4MeLogImpl::class.java).
         */
        var logcatSet = false
        var diskFolder: String? = null
    }
}
