/*
 * Serializable server entry whose JSON keys description and nasname fill info and ip; any absent
 * key takes its default.
 */
package me.seed4.app.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The copy constructor keeps a null connections list null instead of creating an empty one.
 */
@Serializable
data class Nas (
    @SerialName("description")
    val info: String = "",
    @SerialName("nasname")
    val ip: String = "",
    val shortname: String = "",
    val id: Int = 0,
    val connections: List<Connection>? = null,
    val isFavorite: Boolean = false
) {
    // Copy that gets its own list of connections
    constructor(other: Nas) : this(
        other.info,
        other.ip,
        other.shortname,
        other.id,
        other.connections?.let { ArrayList(it) },
        other.isFavorite
    )
}
