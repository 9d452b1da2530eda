/*
 * Records an uncaught exception's stack trace in a timestamped ".stack" file inside the logs
 * folder, then passes the exception on to the default handler that existed when this object was
 * built. The trace is written before delegating, so the file exists before the previous handler
 * runs.
 */
package me.seed4.log

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date

internal class CrashHandler(private val logsFolderPath: String) : Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, before this object is installed, so it holds the previous handler.
     * When none was set this is null and nothing is chained.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val sStackTrace = getStackTrace(throwable)
        writeToFile(sStackTrace)
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun writeToFile(text: String) {
        // Write failures are swallowed so the previous handler still receives the exception.
        try {
            val fileWriter = getFileWriter(text)
            fileWriter.flush()
            fileWriter.close()
        } catch (ignored: Exception) {
        }
    }

    private fun getFileWriter(text: String): FileWriter {
        val logsFolder = File(logsFolderPath)
        if (!logsFolder.exists()) {
            logsFolder.mkdirs()
        }
        // One file per crash, named after the time of the crash
        val time = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date()) + ".stack"
        val file = File(logsFolder, time)
        return FileWriter(file).apply { append(text) }
    }

    private fun getStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        val printer = PrintWriter(writer)
        throwable.printStackTrace(printer)
        val stackTrace = writer.toString()
        printer.close()
        return stackTrace
    }
}
