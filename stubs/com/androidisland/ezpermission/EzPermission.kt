// Stands in for EzPermission (com.androidisland.ezpermission), which no registry here serves.
package com.androidisland.ezpermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Asks the system for the permissions from an activity (else asks nothing) and reports them as they then stand. */
class EzPermission private constructor(private val context: Context) {
    private var names: List<String> = emptyList()

    fun permissions(vararg permissions: String): EzPermission {
        names = permissions.toList()
        return this
    }

    fun request(callback: (granted: Set<String>, denied: Set<String>, permanentlyDenied: Set<String>) -> Unit) {
        // permanentlyDenied is always empty in this stub, while EzPermission fills it with
        // permissions the user denied and asked not to be asked about again.
        val report = {
            val (granted, denied) = names.partition { isGranted(context, it) }
            callback(granted.toSet(), denied.toSet(), emptySet())
        }
        if (context !is ComponentActivity) return report()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = context.activityResultRegistry.register("ezpermission", ActivityResultContracts.RequestMultiplePermissions()) {
            launcher.unregister()
            report()
        }
        launcher.launch(names.toTypedArray())
    }

    companion object {
        fun with(context: Context) = EzPermission(context)

        fun isGranted(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
