/*
 * Holds the default API base address and a flag marking it insecure.
 */
package me.seed4.common_resources

object DefaultAPI {
    const val URL = "https://beta.api-host.example"
    const val IS_INSECURE = true
}
