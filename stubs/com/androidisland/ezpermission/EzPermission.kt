// Stands in for EzPermission (com.androidisland.ezpermission), which no registry here serves.
package com.androidisland.ezpermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Asks nothing: request() reports the permissions as they already stand. */
class EzPermission private constructor(private val context: Context) {
    private var names: List<String> = emptyList()

    fun permissions(vararg permissions: String): EzPermission {
        names = permissions.toList()
        return this
    }

    fun request(callback: (granted: Set<String>, denied: Set<String>, permanentlyDenied: Set<String>) -> Unit) {
        val (granted, denied) = names.partition { isGranted(context, it) }
        callback(granted.toSet(), denied.toSet(), emptySet())
    }

    companion object {
        fun with(context: Context) = EzPermission(context)

        fun isGranted(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
