/*
 * Keeps the config values in a private SharedPreferences file and returns defaults for keys never
 * written. Each setter writes through the androidx edit extension, which by default uses apply, so
 * writes are asynchronous while in-memory reads see them at once.
 */
package me.seed4.app.transport.config.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class ConfigStorageImpl(context: Context) : ConfigStorage {
    /**
     * The file is opened once per instance, and every getter and setter shares this handle.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    override fun getPreAuthTimeout(): Int {
        return preferences.getInt(KEY_PRE_AUTH_TIMEOUT, DEFAULT_PRE_AUTH_TIMEOUT)
    }

    override fun setPreAuthTimeout(seconds: Int) {
        preferences.edit { putInt(KEY_PRE_AUTH_TIMEOUT, seconds) }
    }

    override fun getPoolSize(): Int {
        return preferences.getInt(KEY_POOL_SIZE, DEFAULT_POOL_SIZE)
    }

    override fun setPoolSize(size: Int) {
        preferences.edit { putInt(KEY_POOL_SIZE, size) }
    }

    override fun getProxyMethod(): String {
        // getString is declared nullable, so the default is applied again to keep the result
        // non-null.
        return preferences.getString(KEY_PROXY_METHOD, DEFAULT_PROXY_METHOD) ?: DEFAULT_PROXY_METHOD
    }

    override fun setProxyMethod(method: String) {
        preferences.edit { putString(KEY_PROXY_METHOD, method) }
    }

    override fun getBrowserSignature(): String {
        // Empty means no signature is saved yet; the repository checks for this to generate and
        // store one.
        return preferences.getString(KEY_BROWSER_SIGNATURE, "") ?: ""
    }

    override fun setBrowserSignature(signature: String) {
        preferences.edit { putString(KEY_BROWSER_SIGNATURE, signature) }
    }

    companion object {
        private const val FILE = "ck"
        private const val KEY_PRE_AUTH_TIMEOUT = "pre_auth_timeout"
        private const val KEY_POOL_SIZE = "pool_size"
        private const val KEY_PROXY_METHOD = "proxy_method"
        private const val KEY_BROWSER_SIGNATURE = "browser_signature"
        /**
         * Pre-auth timeout 3, pool size 10 and proxy method "http-api" hold until the matching
         * setter stores a value.
         */
        private const val DEFAULT_PRE_AUTH_TIMEOUT = 3
        private const val DEFAULT_POOL_SIZE = 10
        private const val DEFAULT_PROXY_METHOD = "http-api"
    }
}
