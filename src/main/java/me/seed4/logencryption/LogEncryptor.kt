/*
 * Contract that returns key info and encrypted messages as text rather than raw bytes.
 */
package me.seed4.logencryption

interface LogEncryptor {
    fun getKeyInfoOrInit(): KeyInfo
    fun encrypt(message: String): String
}
