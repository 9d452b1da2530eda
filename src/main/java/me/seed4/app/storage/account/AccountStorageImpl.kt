/*
 * Persists one account's details as typed entries in a private SharedPreferences file, whose name
 * the subclass supplies. The details are server, expiry, balance, confirmation, push id,
 * subscription and multi-connect values. Every save opens an editor, writes one key, commits
 * synchronously and then asks BackupManager to schedule a backup, so each value is on disk before
 * the backup request. Loads return a fixed default when the key was never written. Subscription
 * payment ids are stored as an ObjectSerializer string, push id keys carry the app version code,
 * and print reports the loaded values as text.
 */
package me.seed4.app.storage.account

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import java.io.IOException
import me.seed4.app.storage.ObjectSerializer
import me.seed4.log.Seed4MeLog

/**
 * Subclasses differ only in the file name they pass, so each subclass keeps its own independent
 * set of these keys.
 */
abstract class AccountStorageImpl(
    private val context: Context,
    private val log: Seed4MeLog,
    settingsFileName: String,
) : AccountStorage {
    /**
     * The key names below are shared by both files; DEVICE_SETTINGS and EMAIL_SETTINGS are the
     * file names the two subclasses pass in.
     */
    companion object {
        const val DEVICE_SETTINGS = "ads"
        const val EMAIL_SETTINGS = "aes"

        private const val SETTINGS_SERVER = "server"
        private const val SETTINGS_EXPIRES = "expires"
        private const val SETTINGS_BALANCE = "balance"
        private const val SETTINGS_PUSHID = "push_id"
        private const val SETTINGS_CONFIRMED = "confirmed"
        private const val SETTINGS_SUBSCRIPTION_ACTIVE = "subs_active"
        private const val SETTINGS_SUBSCRIPTION_PERIOD = "subs_period"
        private const val SETTINGS_SUBSCRIPTION_TYPE = "subs_type"
        private const val SETTINGS_SUBSCRIPTION_ACCOUNT = "subs_acc"
        private const val SETTINGS_SUBSCRIPTION_PAYMENT_ID = "subs_ids"
        private const val SETTINGS_SUBSCRIPTION_NOTIFY = "subs_notify"
        private const val SETTINGS_MULTI_CONNECT_NAS_SELECT = "mc_nas_select"
        private const val SETTINGS_MULTI_CONNECT_PORT_SELECT = "mc_port_select"
        private const val SETTINGS_MULTI_CONNECT_POOL_SIZE = "mc_pool_size"
        private const val SETTINGS_MULTI_CONNECT_PRE_AUTH_TIMEOUT = "mc_pre_auth_timeout"

        /**
         * Reads the installed package's version code; a failed lookup of the app's own package is
         * rethrown as a RuntimeException carrying the original exception's text.
         */
        private fun getApplicationVersion(context: Context): Int {
            try {
                return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Could not get package name: $e")
            }
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app; instances built with the
     * same file name read and write the same entries.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(
        settingsFileName,
        0
    )

    override fun saveServer(
        server: String?,
    ) {
        val editor = preferences.edit()
        // Passing null to putString removes the key, so a later loadServer returns "" rather than
        // null.
        editor.putString(SETTINGS_SERVER, server)
        editor.commit()
        // Runs after commit, so the new value is already written when the backup is requested.
        BackupManager(context).dataChanged()
    }

    override fun loadServer(): String? {
        return preferences.getString(SETTINGS_SERVER, "")
    }

    override fun saveExpires(
        expires: Long,
    ) {
        val editor = preferences.edit()
        editor.putLong(SETTINGS_EXPIRES, expires)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun loadExpires(): Long {
        // -1 stands for an expiry that was never saved.
        return preferences.getLong(SETTINGS_EXPIRES, -1L)
    }

    /**
     * Locks on this instance; only the annotated methods take this lock, the unannotated save and
     * load methods do not.
     */
    @Synchronized
    override fun saveConfirmed(
        confirmed: Boolean,
    ) {
        val editor = preferences.edit()
        editor.putBoolean(SETTINGS_CONFIRMED, confirmed)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadConfirmed(): Boolean {
        return preferences.getBoolean(SETTINGS_CONFIRMED, false)
    }

    override fun saveBalance(
        balance: Float,
    ) {
        val editor = preferences.edit()
        editor.putFloat(SETTINGS_BALANCE, balance)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun loadBalance(): Float {
        return preferences.getFloat(SETTINGS_BALANCE, 0.0f)
    }

    // Push ids are stored per application version
    @Synchronized
    override fun savePushId(
        id: String?,
    ) {
        // With version code 42 the key becomes "push_id42", so after an app update loadPushId
        // returns "" until an id is saved under the new version.
        val appVersion = getApplicationVersion(context)
        val editor = preferences.edit()
        editor.putString("${SETTINGS_PUSHID}$appVersion", id)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadPushId(): String? {
        val appVersion = getApplicationVersion(context)
        return preferences.getString("${SETTINGS_PUSHID}$appVersion", "")
    }

    @Synchronized
    override fun saveSubscriptionActive(
        active: Boolean,
    ) {
        val editor = preferences.edit()
        editor.putBoolean(SETTINGS_SUBSCRIPTION_ACTIVE, active)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionActive(): Boolean {
        return preferences.getBoolean(SETTINGS_SUBSCRIPTION_ACTIVE, false)
    }

    @Synchronized
    override fun saveSubscriptionPeriod(
        name: String?,
    ) {
        val editor = preferences.edit()
        editor.putString(SETTINGS_SUBSCRIPTION_PERIOD, name)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionPeriod(): String? {
        return preferences.getString(SETTINGS_SUBSCRIPTION_PERIOD, "")
    }

    @Synchronized
    override fun saveSubscriptionType(
        store: String?,
    ) {
        val editor = preferences.edit()
        editor.putString(SETTINGS_SUBSCRIPTION_TYPE, store)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionType(): String? {
        return preferences.getString(SETTINGS_SUBSCRIPTION_TYPE, "")
    }

    @Synchronized
    override fun saveSubscriptionAccount(
        account: String?,
    ) {
        val editor = preferences.edit()
        editor.putString(SETTINGS_SUBSCRIPTION_ACCOUNT, account)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionAccount(): String? {
        return preferences.getString(SETTINGS_SUBSCRIPTION_ACCOUNT, "")
    }

    @Synchronized
    override fun saveSubscriptionPaymentIds(
        ids: ArrayList<String>?,
    ) {
        try {
            val editor = preferences.edit()
            // The serialized list is stored as a string; if serialize throws IOException the write
            // is skipped, but the backup request below still runs.
            editor.putString(SETTINGS_SUBSCRIPTION_PAYMENT_ID, ObjectSerializer.serialize(ids))
            editor.commit()
        } catch (e: IOException) {
            log.e(e.stackTraceToString())
        }
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionPaymentIds(): ArrayList<String> {
        var ids = arrayListOf<String>()

        try {
            // When the key is absent, the default is a serialized empty list, so deserialize
            // receives the same input as for a stored empty list.
            val result = ObjectSerializer.deserialize(
                preferences.getString(
                    SETTINGS_SUBSCRIPTION_PAYMENT_ID,
                    ObjectSerializer.serialize(ArrayList<String>())
                )
            )

            // A result that is not an ArrayList, or an IOException while reading, leaves the empty
            // list from above as the return value.
            if (result is ArrayList<*>) {
                ids = result.filterIsInstance<String?>() as ArrayList<String>
            }
        } catch (e: IOException) {
            log.e(e.stackTraceToString())
        }

        return ids
    }

    @Synchronized
    override fun saveSubscriptionNotification(
        notified: Boolean,
    ) {
        val editor = preferences.edit()
        editor.putBoolean(SETTINGS_SUBSCRIPTION_NOTIFY, notified)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    @Synchronized
    override fun loadSubscriptionNotification(): Boolean {
        return preferences.getBoolean(SETTINGS_SUBSCRIPTION_NOTIFY, false)
    }

    override fun saveMultiConnectServerSelect(
        number: Long,
    ) {
        val editor = preferences.edit()
        editor.putLong(SETTINGS_MULTI_CONNECT_NAS_SELECT, number)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    /**
     * Defaults when never saved: server select 1, port select 0, pool size 1, pre-auth timeout 3.
     */
    override fun loadMultiConnectServerSelect(): Long {
        return preferences.getLong(SETTINGS_MULTI_CONNECT_NAS_SELECT, 1L)
    }

    override fun saveMultiConnectPortSelect(
        number: Long,
    ) {
        val editor = preferences.edit()
        editor.putLong(SETTINGS_MULTI_CONNECT_PORT_SELECT, number)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun loadMultiConnectPortSelect(): Long {
        return preferences.getLong(SETTINGS_MULTI_CONNECT_PORT_SELECT, 0L)
    }

    override fun saveMultiConnectPoolSize(
        size: Long,
    ) {
        val editor = preferences.edit()
        editor.putLong(SETTINGS_MULTI_CONNECT_POOL_SIZE, size)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun loadMultiConnectPoolSize(): Long {
        return preferences.getLong(SETTINGS_MULTI_CONNECT_POOL_SIZE, 1L)
    }

    override fun saveMultiConnectPreAuthTimeout(
        timeout: Long,
    ) {
        val editor = preferences.edit()
        editor.putLong(SETTINGS_MULTI_CONNECT_PRE_AUTH_TIMEOUT, timeout)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun loadMultiConnectPreAuthTimeout(): Long {
        return preferences.getLong(SETTINGS_MULTI_CONNECT_PRE_AUTH_TIMEOUT, 3L)
    }

    @Synchronized
    override fun deleteAll() {
        // Removes only the keys listed here plus all push id keys; subscription active, account,
        // notification and multi-connect values stay in the file.
        val editor = preferences.edit()
        editor.remove(SETTINGS_SERVER)
        editor.remove(SETTINGS_EXPIRES)
        editor.remove(SETTINGS_CONFIRMED)
        editor.remove(SETTINGS_BALANCE)
        // Push id keys carry a version suffix, so every key starting with "push_id" is found and
        // removed, including ids saved under earlier app versions.
        preferences.all.keys.filter { it.startsWith(SETTINGS_PUSHID) }.forEach { editor.remove(it) }
        editor.remove(SETTINGS_SUBSCRIPTION_PERIOD)
        editor.remove(SETTINGS_SUBSCRIPTION_TYPE)
        editor.remove(SETTINGS_SUBSCRIPTION_PAYMENT_ID)
        editor.commit()
        BackupManager(context).dataChanged()
    }

    override fun print(): String {
        // Values come from the load methods, so absent keys print their defaults, such as Expires:
        // -1; trimIndent strips the shared leading indentation.
        return """
            Server: ${loadServer()}
            Expires: ${loadExpires()}
            Confirmed: ${loadConfirmed()}
            Push Id: ${loadPushId()}
            Subscription Name: ${loadSubscriptionPeriod()}
            Subscription Store: ${loadSubscriptionType()}
            Subscription Payment Id: ${loadSubscriptionPaymentIds()}
        """.trimIndent()
    }
}
