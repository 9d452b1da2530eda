/*
 * Backs up and restores two shared preference files through Android's key-value backup helpers,
 * logging the account state around each operation. onCreate pulls the log and account manager from
 * the application component and registers one helper per file. onBackup and onRestore depend on
 * that having run, then delegate to the base class.
 */
package me.seed4.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import dagger.hilt.android.EntryPointAccessors;

import java.io.IOException;

import me.seed4.app.storage.account.AccountManager;
import me.seed4.core.di.AccountManagerEntryPoint;
import me.seed4.core.di.LogEntryPoint;
import me.seed4.log.Seed4MeLog;

public class S4BackupAgent extends BackupAgentHelper {

    /**
     * Each key tags one helper's data in the backup set, and restore routes data back by key, so
     * changing a value leaves earlier backups unmatched.
     */
    static final String DEVICE_ACCOUNT_BACKUP_KEY = "amdk";
    static final String ACCOUNT_SETTINGS_BACKUP_KEY = "adk";

    private Seed4MeLog log;

    private AccountManager accountManager;

    public S4BackupAgent() {
    }

    @Override
    public void onCreate() {
        log = EntryPointAccessors.fromApplication(
                getApplicationContext(),
                LogEntryPoint.class
        ).log();
        log.d("onCreate");
        accountManager = EntryPointAccessors.fromApplication(
                getApplicationContext(),
                AccountManagerEntryPoint.class
        ).accountManager();
        addHelper(DEVICE_ACCOUNT_BACKUP_KEY, new SharedPreferencesBackupHelper(this, "ad"));
        addHelper(ACCOUNT_SETTINGS_BACKUP_KEY, new SharedPreferencesBackupHelper(this, "ads"));
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        log.d("onBackup: " + accountManager.print());
        super.onBackup(oldState, data, newState);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // Logging after the restore shows the account state as restored; onBackup logs before
        // saving instead.
        super.onRestore(data, appVersionCode, newState);
        log.d("onRestore: " + accountManager.print());
    }

}
