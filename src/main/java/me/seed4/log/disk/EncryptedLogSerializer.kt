/*
 * Wraps encrypted text and KeyInfo in JSON records using the default Json instance. That instance
 * prints without line breaks, so each record fits on one line.
 */
package me.seed4.log.disk

import javax.inject.Inject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import me.seed4.log.disk.json.EncryptedLogMessage
import me.seed4.log.disk.json.EncryptionKeyInfo
import me.seed4.logencryption.KeyInfo

internal class EncryptedLogSerializer @Inject constructor() {

    fun serializeMessage(encryptedMessage: String): String =
        Json.encodeToString(
            EncryptedLogMessage(encryptedMessage)
        )

    /**
     * Only id and key are copied from KeyInfo into the record.
     */
    fun serializeKeyInfo(keyInfo: KeyInfo): String =
        Json.encodeToString(
            EncryptionKeyInfo(keyInfo.id, keyInfo.key)
        )
}
