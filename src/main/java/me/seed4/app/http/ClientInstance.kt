package me.seed4.app.http

interface ClientInstance {

    /**
     * ClientInstanceImpl hands delegate to Client.initialize together with its own context and
     * log.
     */
    fun initialize(delegate: ClientDelegate)

    /**
     * Mode Of Proxy Services
     */
    fun switchShadowMode(enabled: Boolean, localServerName: String, localServerPort: String)

    /**
     * Get Details Of A Specific Server
     */
    fun nasDownload(server: String?, handler: ClientNasDownloadHandler)

    /**
     * Login Action
     */
    fun login(name: String, password: String, device: String, handler: ClientSimpleHandler)

    /**
     * Account Merge
     */
    fun mergeAccount(name: String, handler: ClientSimpleHandler)

    /**
     * Get Displayed Server Set (Get Display Server List)
     */
    fun nasDisplay(handler: ClientNasDisplayHandler)
    /**
     * ClientInstanceImpl sends this to the same Client.nasDownload as nasDownload, but here server
     * cannot be null.
     */
    fun downloadNas(server: String, handler: ClientNasDownloadHandler)

    /**
     * Query Status
     */
    fun status(handler: ClientStatusHandler)

    /**
     * Email Registration
     */
    fun registerEmail(name: String, password: String, hash: String, device: String, handler: ClientSimpleHandler)

    /**
     * Device Registration
     */
    fun registerDevice(name: String, password: String, hash: String, invitedBy: String, handler: ClientRegisterDeviceHandler)
}
