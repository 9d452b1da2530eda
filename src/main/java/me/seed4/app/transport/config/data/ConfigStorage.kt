/*
 * Persists the four values the config repository reads: pre-auth timeout, pool size, proxy method
 * and browser signature.
 */
package me.seed4.app.transport.config.data

interface ConfigStorage {
    fun getPreAuthTimeout(): Int
    fun setPreAuthTimeout(seconds: Int)
    fun getPoolSize(): Int
    fun setPoolSize(size: Int)
    fun getProxyMethod(): String
    fun setProxyMethod(method: String)
    fun getBrowserSignature(): String
    fun setBrowserSignature(signature: String)
}
