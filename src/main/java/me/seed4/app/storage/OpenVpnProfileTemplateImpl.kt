/*
 * Persists one text template in an app-private file and reads it back as a string. save writes the
 * whole string through a PrintStream and deletes the file if it cannot be opened. load reads the
 * file line by line and returns null on any IOException, including a missing file. delete removes
 * the file.
 */
package me.seed4.app.storage

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.PrintStream
import me.seed4.log.Seed4MeLog

class OpenVpnProfileTemplateImpl(
    private val context: Context,
    private val log: Seed4MeLog
) : OpenVpnProfileTemplate {

    override fun save(template: String) {
        var outputStream: PrintStream? = null

        try {
            // MODE_PRIVATE truncates any existing file, so each save replaces the whole template.
            outputStream = PrintStream(context.openFileOutput(TEMPLATE_FILE_NAME, Context.MODE_PRIVATE))
            outputStream.print(template)
        } catch (e: FileNotFoundException) {
            log.e(e, "Failed to save OpenVPN profile template")
            // Drops any earlier template, so a later load returns null rather than stale text.
            delete()
        } finally {
            outputStream?.close()
        }
    }

    override fun load(): String? {
        return try {
            val inputStream = context.openFileInput(TEMPLATE_FILE_NAME)
            readFile(inputStream)
        } catch (e: IOException) {
            log.e(e, "Failed to load OpenVPN profile template")
            null
        }
    }

    private fun readFile(inputStream: InputStream): String {
        val sb = StringBuilder()
        val separator = System.lineSeparator()

        inputStream.bufferedReader().use { reader ->
            var line: String?

            do {
                line = reader.readLine()
                if (line == null) break
                // Each line gets the platform separator appended, so "a\nb" comes back as "a" +
                // separator + "b" + separator, and an empty file comes back as "".
                sb.append(line).append(separator)
            } while (true)
        }

        return sb.toString()
    }

    override fun delete() {
        context.deleteFile(TEMPLATE_FILE_NAME)
    }

    companion object {
        private const val TEMPLATE_FILE_NAME = "profile_template"
    }
}
