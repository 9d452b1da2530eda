/*
 * Built-in server list: a host group mapped to its IPs, the same IP list, connection lines keyed
 * by IP, and an update timeout.
 */
package me.seed4.common_resources

object DefaultServers {
    const val UPDATE_TIMEOUT : Int = 60
    val GROUP = mapOf(
        "gamma.api-host.example" to arrayOf("203.0.113.10")
    )
    val IP = arrayOf("203.0.113.10")
    val CONNECTIONS = mapOf(
        "203.0.113.10" to arrayOf("proto ck/nport 443")
    )
}
