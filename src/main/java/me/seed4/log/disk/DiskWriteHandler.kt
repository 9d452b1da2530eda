/*
 * Appends encrypted log records to numbered files in a folder, handling each message on the
 * looper's thread. handleMessage picks a file through getLogFile and writes a serialized key
 * record first when the session starts or the file is empty. It then writes the encrypted message,
 * with one line separator after each record. The stream is closed after every message.
 */
package me.seed4.log.disk

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class DiskWriteHandler(
    looper: Looper,
    private val folder: File,
    private val encryptedFileDataProvider: EncryptedFileDataProvider,
) : Handler(looper) {
    /**
     * Cleared after the first write, so only this instance's first message forces a key record
     * into a non-empty file.
     */
    private var isNewSession = true

    override fun handleMessage(msg: Message) {
        var log: String = msg.obj as String
        var out: BufferedOutputStream? = null

        try {
            val file = getLogFile(folder)
            out = BufferedOutputStream(FileOutputStream(file, true))

            if (isNewSession || file.length() == 0L) {
                isNewSession = false
                writeLog(out, encryptedFileDataProvider.getEncryptedKeyInfo() + NEW_LINE_SYMBOLS)
            }
            // Removes one trailing separator so it is not encrypted into the payload and each
            // record ends with exactly one.
            if (log.endsWith(NEW_LINE_SYMBOLS)) {
                log = log.dropLast(NEW_LINE_SYMBOLS.length)
            }

            writeLog(out, encryptedFileDataProvider.getEncryptedMessage(log) + NEW_LINE_SYMBOLS)
            out.flush()
        } catch (e: IOException) {
            try {
                out?.flush()
                out?.close()
            } catch (e2: IOException) {
                System.err.println("Error writing DiskLogStrategy")
                System.err.println(e2)
            }
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun writeLog(fileWriter: BufferedOutputStream, content: String) =
        fileWriter.write(content.toByteArray())

    @Throws(IOException::class)
    private fun getLogFile(folderName: File): File {
        if (!folderName.exists()) {
            if (!folderName.mkdirs()) {
                throw IOException(String.format("Folder %s not created !", folderName))
            }
        }

        // Find the last existing log file; reuse it while it is below the size limit,
        // otherwise start the next numbered one.
        var i = 0
        var file: File? = null
        var newFile = File(folderName, String.format(FILE_NAME_PATTERN, i))

        while (newFile.exists()) {
            i++
            file = newFile
            newFile = File(folderName, String.format(FILE_NAME_PATTERN, i))
        }

        // With log_0 and log_1 present, file is log_1 and newFile is log_2, and log_1 is reused
        // while under 512000 bytes. The size is checked before writing, so a file can pass the
        // limit by one record.
        val chosenFile: File = if (file != null && file.length() < MAX_LOG_FILE_SIZE_BYTES) {
            file
        } else {
            newFile
        }

        return chosenFile
    }

    companion object {
        private const val FILE_NAME_PATTERN = "log_%s.txt"
        private const val MAX_LOG_FILE_SIZE_BYTES = 500 * 1024
        private val NEW_LINE_SYMBOLS = System.lineSeparator()
    }
}
