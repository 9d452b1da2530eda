/*
 * Key id with the session key already encoded as Base64 text.
 */
package me.seed4.logencryption

data class KeyInfo(
  val id: String,
  val key: String,
)
