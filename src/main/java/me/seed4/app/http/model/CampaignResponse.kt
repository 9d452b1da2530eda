/*
 * Serializable reply with an integer code and campaigns, which default to an empty list when
 * missing.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class CampaignResponse(
    val code: Int,
    val campaigns:List<Campaign> = emptyList()
)
