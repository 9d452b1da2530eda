/*
 * Pairs encryption with JSON wrapping: messages become encrypted message records, and the key info
 * from getKeyInfoOrInit becomes a key record.
 */
package me.seed4.log.disk

import javax.inject.Inject
import me.seed4.logencryption.LogEncryptor

internal class EncryptedFileDataProvider @Inject constructor(
    private val encryptor: LogEncryptor,
    private val encryptedLogSerializer: EncryptedLogSerializer,
) {
    fun getEncryptedMessage(message: String) =
        encryptedLogSerializer.serializeMessage(
            encryptor.encrypt(message)
        )

    fun getEncryptedKeyInfo() =
        encryptedLogSerializer.serializeKeyInfo(
            encryptor.getKeyInfoOrInit()
        )
}
