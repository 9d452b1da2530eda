/*
 * Decides whether the app runs on a TV using two checks: the current UI mode type, then the
 * leanback system feature. Either check passing is enough, and the context is the application one
 * injected by Hilt.
 */
package me.seed4.core

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class TvDetector @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun isTv(): Boolean {
        // Short-circuits, so the feature check runs only when the UI mode check fails.
        return isTvByUiMode() || isTvByFeature()
    }

    private fun isTvByUiMode(): Boolean {
        // A missing service yields null, which makes the comparison false rather than throwing.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    private fun isTvByFeature(): Boolean {
        val packageManager: PackageManager = context.packageManager
        return packageManager.hasSystemFeature("android.software.leanback")
    }
}
