/*
 * Returns a fresh 32-byte random seed from a new SecureRandom on each call.
 */
package me.seed4.logencryption

import java.security.SecureRandom

import javax.inject.Inject

class SeedGenerator @Inject constructor() {

  fun getSeed(): ByteArray {
    val byteArray = ByteArray(32)
    SecureRandom().nextBytes(byteArray)
    return byteArray
  }

}
