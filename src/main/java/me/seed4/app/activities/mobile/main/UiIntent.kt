/*
 * Closed set of UI requests: update status from expiry seconds and confirmation, or toggle shadow
 * mode.
 */
package me.seed4.app.activities.mobile.main

sealed class UiIntent {
    data class UpdateUiStatus(val expirationTimeSeconds: Long, val isConfirmed: Boolean) : UiIntent()
    
    data class SwitchShadowMode(val on: Boolean) : UiIntent()
}
