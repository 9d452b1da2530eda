/*
 * Starts a new named HandlerThread for each call and returns a DiskWriteHandler bound to that
 * thread's looper.
 */
package me.seed4.log.disk

import android.os.HandlerThread
import java.io.File
import javax.inject.Inject

internal class DiskWriteHandlerFactory @Inject constructor(
    private val encryptedFileDataProvider: EncryptedFileDataProvider
) {
    fun create(folder: File): DiskWriteHandler {
        val thread = HandlerThread("AndroidFileLogger.$folder")
        // The thread must be running before its looper is read.
        thread.start()

        return DiskWriteHandler(thread.looper, folder, encryptedFileDataProvider)
    }
}
