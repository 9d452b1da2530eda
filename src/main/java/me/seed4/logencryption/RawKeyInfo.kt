/*
 * Key id with raw session key bytes, and data-class equality compares the array by reference.
 */
package me.seed4.logencryption

data class RawKeyInfo(
  val id: String,
  val key: ByteArray,
)
