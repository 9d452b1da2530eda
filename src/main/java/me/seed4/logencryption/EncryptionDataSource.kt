/*
 * Bridges to a native encryptor, converting seeds and results between Kotlin byte arrays and
 * native byte vectors.
 */
package me.seed4.logencryption

import javax.inject.Inject

import me.seed4.logencryption.jni.EncryptionWrapper

class EncryptionDataSource @Inject constructor() {

  private val loadLibrary by lazy {
    System.loadLibrary("secure-logger")
  }

  private val encryptor by lazy {
    // Reading this forces the native library to load before the wrapper is built.
    loadLibrary
    EncryptionWrapper()
  }

  fun init(seed: ByteArray): RawKeyInfo {
    val result = encryptor.init(seed.toUCharVector())
    return RawKeyInfo(
      id = result.keyId,
      key = result.encryptedSessionKey.toByteArray()
    )
  }

  fun encrypt(message: String): ByteArray {
    val encrypted = encryptor.encrypt(message)
    return encrypted.toByteArray()
  }

}
