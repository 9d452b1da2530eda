/*
 * Holds a remote endpoint. The port is kept as a string.
 */
package me.seed4.app.transport

data class RemoteHost(val host: String, val port: String)
