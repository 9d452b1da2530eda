package me.seed4.app.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 一台设备的一次会话。
 */
@Serializable
data class Session(
    @SerialName("acctuniqueid") val sessionid: String = "",
    @SerialName("acctstarttime") val starttime: Long = 0,
    val calledstationid: String = "",
    val callingstationid: String = "",
    val framedipaddress: String = "",
    val nasipaddress: String = "",
    val nasdnsaddress: String = ""
)
