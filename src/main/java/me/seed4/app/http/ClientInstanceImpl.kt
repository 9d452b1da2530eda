/*
 * Implements ClientInstance by forwarding each call unchanged to the static Client entry points.
 * It keeps no state, cache or threading of its own beyond the context and log it was built with.
 * Those two values only matter for initialize, which passes them to Client together with the
 * caller's delegate.
 */
package me.seed4.app.http

import android.content.Context
import me.seed4.log.Seed4MeLog

class ClientInstanceImpl(private val context: Context, private val log: Seed4MeLog) :
    ClientInstance {
    override fun initialize(delegate: ClientDelegate) {
        // Context and log come from this instance's constructor, so callers supply only the
        // delegate.
        Client.initialize(context, delegate, log)
    }

    override fun switchShadowMode(enabled: Boolean, localServerName: String, localServerPort: String) {
        // The same call turns the mode off, since enabled is passed through as it is.
        Client.enableShadowMode(enabled, localServerName, localServerPort)
    }

    /**
     * Does the same work as nasDownload below, through the same Client.nasDownload call; this
     * overload only requires a non-null server.
     */
    override fun downloadNas(server: String, handler: ClientNasDownloadHandler) {
        Client.nasDownload(server, handler)
    }

    override fun login(name: String, password: String, device: String, handler: ClientSimpleHandler) {
        Client.login(name, password, device, handler)
    }

    override fun mergeAccount(name: String, handler: ClientSimpleHandler) {
        Client.mergeAccount(name, handler)
    }

    /**
     * No caching happens here; ClientCacheImpl wraps this call to add its two-minute cache.
     */
    override fun nasDisplay(handler: ClientNasDisplayHandler) {
        Client.nasDisplay(handler)
    }

    /**
     * The nullable server is passed straight through, so Client.nasDownload decides what a null
     * server means.
     */
    override fun nasDownload(server: String?, handler: ClientNasDownloadHandler) {
        Client.nasDownload(server, handler)
    }

    override fun status(handler: ClientStatusHandler) {
        Client.status(handler)
    }

    override fun registerEmail(
        name: String, password: String, hash: String, device: String, handler: ClientSimpleHandler
    ) {
        Client.registerEmail(name, password, hash, device, handler)
    }

    override fun registerDevice(
        name: String, password: String, hash: String, invitedBy: String,
        handler: ClientRegisterDeviceHandler
    ) {
        Client.registerDevice(name, password, hash, invitedBy, handler)
    }

}
