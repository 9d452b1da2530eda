/*
 * Default proxy settings kept as constants: pre-auth timeout, pool size and method name.
 */
package me.seed4.common_resources

object DefaultAPIProxy {
    const val PRE_AUTH_TIMEOUT = 3
    const val POOL_SIZE = 10
    const val METHOD = "http-api"
}
