/*
 * Serializable response carrying only the integer code from campaign activation.
 */
package me.seed4.app.http.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivateCampaignResponse(val code: Int)
