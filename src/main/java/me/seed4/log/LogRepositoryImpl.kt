/*
 * Configures the orhanobut Logger through LoggerWrapper and forwards every log call to it. Outputs
 * are added as adapters: CSV-formatted disk logging with a write handler built per folder, and
 * pretty-printed logcat output. clearLogging removes all of them. The class also installs
 * CrashHandler as the process's default uncaught-exception handler.
 */
package me.seed4.log

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.DiskLogStrategy
import com.orhanobut.logger.PrettyFormatStrategy
import java.io.File
import me.seed4.log.disk.DiskWriteHandlerFactory

internal class LogRepositoryImpl(
    private val loggerWrapper: LoggerWrapper,
    private val diskWriteHandlerFactory: DiskWriteHandlerFactory,
    private val exceptionHandlerManager: ExceptionHandlerManager
) : LogRepository {
    /**
     * Set method to handle logger messages. It can be called many times (the same as
     * loggerWrapper.addLogAdapter()) with different folder param. So if application set
     * different log files (by file creating/rotating strategy) it will start to write log
     * in all these files.
     */
    override fun setLoggingToDisk(folder: File) {
        val diskWriteHandler = diskWriteHandlerFactory.create(folder)
        val formatStrategy = CsvFormatStrategy.newBuilder().logStrategy(
            DiskLogStrategy(diskWriteHandler)
        ).tag(TAG).build()
        loggerWrapper.addLogAdapter(DiskLogAdapter(formatStrategy))
    }

    override fun setExceptionHandler(logsFolderPath: String) {
        // Each call installs a new CrashHandler. That handler chains to whatever was the default
        // at that moment, including an earlier CrashHandler.
        exceptionHandlerManager.setDefaultUncaughtExceptionHandler(CrashHandler(logsFolderPath))
    }

    override fun setLoggingToLogcat() {
        // methodOffset(3) skips that many extra stack frames when reporting the calling method, so
        // frames of this wrapper layer are not shown as the caller.
        val formatStrategy = PrettyFormatStrategy.newBuilder().methodOffset(3).tag(TAG).build()
        loggerWrapper.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    override fun clearLogging() {
        // Removes every adapter, including disk adapters added by repeated setLoggingToDisk calls.
        loggerWrapper.clearLogAdapters()
    }

    override fun v(message: String, vararg args: Any?) {
        loggerWrapper.v(message, *args)
    }

    override fun d(message: String, vararg args: Any?) {
        loggerWrapper.d(message, *args)
    }

    override fun i(message: String, vararg args: Any?) {
        loggerWrapper.i(message, *args)
    }

    override fun w(message: String, vararg args: Any?) {
        loggerWrapper.w(message, *args)
    }

    override fun e(message: String, vararg args: Any?) {
        loggerWrapper.e(message, *args)
    }

    override fun e(throwable: Throwable, message: String, vararg args: Any?) {
        loggerWrapper.e(throwable, message, *args)
    }

    companion object {
        private const val TAG = "Seed4.Me"
    }
}
