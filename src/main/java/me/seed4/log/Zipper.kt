/*
 * Writes a single file or a whole directory tree into a ZIP archive at a given path, reporting
 * success as a boolean instead of throwing. zipFileAtPath either writes one entry named after the
 * file, or hands a directory to zipSubFolder. zipSubFolder recurses through the tree and copies
 * each regular file in 2048-byte chunks.
 */
package me.seed4.log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject

internal class Zipper @Inject internal constructor() {
    fun zipFileAtPath(sourcePath: String, toLocation: String): Boolean {
        val sourceFile = File(sourcePath)
        // Any exception, such as a missing source, is printed and turned into false. use closes
        // the ZIP stream on both paths.
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(toLocation))).use { outputStream ->
                if (sourceFile.isDirectory) {
                    // Using the parent path's length keeps the folder's own name in entry names.
                    // For example, zipping /a/logs cuts 2 characters from "/a/logs/x.stack",
                    // giving the entry "/logs/x.stack".
                    zipSubFolder(outputStream, sourceFile, sourceFile.parent!!.length)
                } else {
                    val buffer = ByteArray(BUFFER_SIZE)
                    BufferedInputStream(FileInputStream(sourcePath), BUFFER_SIZE).use { zipFile ->
                        val entry = ZipEntry(getLastPathComponent(sourcePath))
                        outputStream.putNextEntry(entry)
                        var len: Int
                        // read returns -1 at end of stream, and each pass writes only the len
                        // bytes actually read.
                        while (zipFile.read(buffer, 0, BUFFER_SIZE).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // Entry names are the file paths relative to the first basePathLength characters
    @Throws(IOException::class)
    private fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {
        // A null listing makes the !! throw, and zipFileAtPath then returns false.
        val fileList = folder.listFiles()
        for (file in fileList!!) {
            if (file.isDirectory) {
                zipSubFolder(out, file, basePathLength)
            } else {
                val buffer = ByteArray(BUFFER_SIZE)
                val filePath = file.path
                val unmodifiedFilePath = filePath.substring(basePathLength)
                val inputStream: InputStream = BufferedInputStream(
                    FileInputStream(filePath),
                    BUFFER_SIZE
                )
                try {
                    val entry = ZipEntry(unmodifiedFilePath)
                    out.putNextEntry(entry)
                    var len: Int
                    while (inputStream.read(buffer, 0, BUFFER_SIZE).also { len = it } != -1) {
                        out.write(buffer, 0, len)
                    }
                } finally {
                    inputStream.close()
                }
            }
        }
    }

    private fun getLastPathComponent(filePath: String): String {
        // Splits on '/' and drops trailing empty segments, so "dir/file.txt/" still yields
        // "file.txt".
        val segments: Array<String> = filePath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (segments.isEmpty()) "" else segments[segments.size - 1]
    }

    companion object {
        private const val BUFFER_SIZE = 2048
    }
}
