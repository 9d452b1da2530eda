/*
 * Account storage kept in the "ads" preferences file, separate from email accounts.
 */
package me.seed4.app.storage.account

import android.content.Context
import me.seed4.log.Seed4MeLog

class DeviceAccountStorage(
    context: Context,
    log: Seed4MeLog,
) : AccountStorageImpl(
    context,
    log,
    settingsFileName = DEVICE_SETTINGS
)
