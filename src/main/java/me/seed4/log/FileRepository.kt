/*
 * Builds logging paths under the app's external files directory, and creates or recursively
 * deletes folders on disk. Both path getters return null when getExternalFilesDir(null) gives
 * null, which happens when that storage is unavailable.
 */
package me.seed4.log

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject

internal class FileRepository @Inject internal constructor(@ApplicationContext private val context: Context) {
    fun getLogsFolder(): String? {
        val externalFilesDirPath = getExternalFilesDirPath() ?: return null
        return externalFilesDirPath + File.separatorChar + "logger"
    }

    fun getZippedLogsFile(): String? {
        val externalFilesDirPath = getExternalFilesDirPath() ?: return null
        return externalFilesDirPath + File.separatorChar + "debug.log"
    }

    fun deleteFolder(folder: String) {
        deleteFolder(File(folder))
    }

    fun createFolder(folder: String): File {
        val file = File(folder)
        file.mkdirs()
        return file
    }

    /**
     * Deletion is depth-first: children go before their directory because File.delete fails on a
     * non-empty directory. A null listFiles result skips straight to the delete.
     */
    private fun deleteFolder(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            val files = fileOrDirectory.listFiles()
            if (files != null) {
                for (f in files) deleteFolder(f)
            }
        }

        fileOrDirectory.delete()
    }

    private fun getExternalFilesDirPath(): String? {
        val externalFilesDir = context.getExternalFilesDir(null) ?: return null
        return externalFilesDir.absolutePath
    }
}
