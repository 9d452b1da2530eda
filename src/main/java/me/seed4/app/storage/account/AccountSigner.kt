/*
 * Wraps the native Seed4API_AccountSigner to build a device account from the build serial and
 * Android ID, and to hash a name and password into a signature.
 */
package me.seed4.app.storage.account

import android.content.Context
import android.os.Build
import android.provider.Settings
import net.openvpn.openvpn.Seed4API_AccountSigner

class AccountSigner(
    private val context: Context
) {

    init {
        // Loads the native library at construction so that the native signer calls below can
        // resolve.
        System.loadLibrary("ovpncli") // force ovpncli library loading
    }

    fun generateDeviceAccount(): GeneratedAccount {
        val signer = Seed4API_AccountSigner()

        val serial = Build.SERIAL
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        val account = signer.sign(serial, androidId)

        return account.toGeneratedAccount(AccountType.Device)
    }

    fun signCredentials(name: String, password: String): String {
        val signer = Seed4API_AccountSigner()
        val account = signer.hash(name, password)
        return account.sign
    }
}
