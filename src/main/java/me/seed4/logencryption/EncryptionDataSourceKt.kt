/*
 * Converts byte arrays to and from native vectors that hold each byte as an unsigned short, so -1
 * is stored as 255 and read back as -1.
 */
@file:JvmName("EncryptionDataSourceKt")

package me.seed4.logencryption

import me.seed4.logencryption.jni.UCharVector

fun ByteArray.toUCharVector(): UCharVector {
  val vector = UCharVector()
  for (value in this) {
    vector.add(value.toUByte().toShort())
  }
  return vector
}

fun UCharVector.toByteArray() = map { (it.toInt() and 0xff).toByte() }.toByteArray()
