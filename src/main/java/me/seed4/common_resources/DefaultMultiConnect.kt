/*
 * Default multi-connect settings as Long constants: pre-auth timeout, pool size and two selection
 * policies.
 */
package me.seed4.common_resources

object DefaultMultiConnect {
    const val PRE_AUTH_TIMEOUT: Long = 3
    const val POOL_SIZE: Long = 1
    const val PORT_SELECT_POLICY: Long = 0
    const val NAS_SELECT_POLICY: Long = 1
}
