/*
 * Account storage kept in the "aes" preferences file, separate from device accounts.
 */
package me.seed4.app.storage.account

import android.content.Context
import me.seed4.log.Seed4MeLog

class EmailAccountStorage(
    context: Context,
    log: Seed4MeLog,
) : AccountStorageImpl(
    context,
    log,
    settingsFileName = EMAIL_SETTINGS
)
