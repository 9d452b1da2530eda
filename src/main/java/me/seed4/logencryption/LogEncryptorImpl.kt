/*
 * Turns the repository's byte results into Base64 text, both for the session key and for each
 * encrypted message.
 */
package me.seed4.logencryption

class LogEncryptorImpl(
    private val repo: EncryptionRepository,
    private val generator: SeedGenerator,
    private val base64Converter: Base64Converter
) : LogEncryptor {
    override fun getKeyInfoOrInit(): KeyInfo {
        // A seed is drawn on every call, though the repository uses only the first one.
        val keyInfo = repo.getKeyInfoOrInit(generator.getSeed())
        return KeyInfo(
            id = keyInfo.id,
            key = base64Converter.convert(keyInfo.key)
        )
    }

    override fun encrypt(message: String): String {
        val encrypted = repo.encrypt(message)
        return base64Converter.convert(encrypted)
    }
}
