/*
 * Turns bytes into Base64 text with Android's DEFAULT flags, which insert line breaks.
 */
package me.seed4.logencryption

import android.util.Base64

import javax.inject.Inject

class Base64Converter @Inject constructor() {

  fun convert(data: ByteArray): String {
    return Base64.encodeToString(data, Base64.DEFAULT)
  }

}
