/*
 * Maps a serialized connection settings document onto Kotlin properties, with each SerialName
 * giving the document's key for that property.
 */
package me.seed4.app.transport.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only browserSignature has a default, so a missing BrowserSig key decodes as null, while any
 * other missing key makes decoding fail; LocalPort stays a string, unlike the integer NumConn.
 */
@Serializable
data class Config(

    // [Remote]
    @SerialName("Remotes")
    val remotes: List<Remote>,

    // Common
    @SerialName("PublicKey")
    val publicKey: String,

    @SerialName("UID")
    val uid: String,

    @SerialName("NumConn")
    val connectionNumber: Int,

    @SerialName("LocalHost")
    val localHost: String,

    @SerialName("LocalPort")
    val localPort: String,

    @SerialName("Transport")
    val transport: String,

    @SerialName("ProxyMethod")
    val proxyMethod: String,

    @SerialName("EncryptionMethod")
    val encryptionMethod: String,

    @SerialName("ServerName")
    val serverName: String,

    @SerialName("PoolSize")
    val poolSize: Int,

    @SerialName("PreAuthTimeout")
    val preAuthTimeout: Int,

    @SerialName("BrowserSig")
    val browserSignature: String? = null
)
