/*
 * Contract for creating or reusing a key from a seed, and for encrypting messages.
 */
package me.seed4.logencryption

interface EncryptionRepository {
    fun getKeyInfoOrInit(seed: ByteArray): RawKeyInfo
    fun encrypt(message: String): ByteArray
}
