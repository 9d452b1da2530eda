/*
 * Stores per-account settings in Android SharedPreferences and reads them back, one preference key
 * per setting. Each getter opens the preference file named by prefsName and returns the stored
 * value or a fixed default (0.0f, false, -1, "" or an empty list). Each setter writes one key,
 * saves it, then tells the Android backup service that data changed. The Account object itself
 * holds only the name, id and type, and every other value lives in the preference file, so any
 * Account of the same type reads and writes the same values. The push id key also includes the app
 * version code taken from the package manager.
 */
package me.seed4.app.storage;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;


public class Account {

    public String userName;
    public String accountId;
    public Type accountType;

    /**
     * Depends only on accountType, so two Account objects of the same type share one preference
     * file even when their userName or accountId differ.
     */
    public String prefsName;

    /**
     * The type alone selects the preference file that all getters and setters use.
     */
    public enum Type {Device, Email}

    public Account(String n, String id, Type t) {
        userName = n;
        accountId = id;
        accountType = t;
        // Email and device accounts keep their settings in separate preference files
        prefsName = t == Type.Email ? "aes" : "ads";
    }

    /**
     * Reads versionCode of this app's own package. NameNotFoundException is rethrown as an
     * unchecked RuntimeException, so getPushId, setPushId and clearSettings fail instead of
     * falling back to a default value.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountId() {
        return accountId;
    }

    public Type getAccountType() {
        return accountType;
    }

    /**
     * Returns 0.0f when no balance was ever stored.
     */
    public float getBalance(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getFloat("balance", 0.0f);
    }

    /**
     * synchronized locks only this Account instance, so it does not order calls made through
     * another Account object that shares the same preference file.
     */
    public synchronized boolean isConfirmed(Context context){
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean("confirmed", false);
    }

    /**
     * -1 stands for a value that was never set; the four mc_ getters below use the same default.
     */
    public long getExpires(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("expires", -1);
    }

    public long getPoolSize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("mc_pool_size", -1);
    }

    public long getPortSelect(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("mc_port_select", -1);
    }

    public long getPreAuthTimeout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("mc_pre_auth_timeout", -1);
    }

    public long getNasSelect(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("mc_nas_select", -1);
    }

    // The push id is stored per app version code
    public synchronized String getPushId(Context context){
        // With version code 42 the key is push_id42. After an update to 43, the id saved under
        // push_id42 is no longer read, and "" is returned until setPushId stores a new one.
        int version_code = getVersionCode(context);
        return context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getString("push_id" + version_code, "");
    }

    /**
     * Returns "" when no server was stored.
     */
    public String getServer(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString("server", "");
    }

    public synchronized String getSubsAcc(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString("subs_acc", "");
    }

    public synchronized boolean isSubsActive(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean("subs_active", false);
    }

    public synchronized boolean isSubsNotify(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean("subs_notify", false);
    }

    /**
     * The unchecked cast assumes that subs_ids holds a serialized ArrayList<String>, as written by
     * setSubsIds.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<String> getSubsIds(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        ArrayList<String> subsIds = new ArrayList<>();
        try {
            // When subs_ids is missing, the default is the serialized empty list, so deserializing
            // it yields an empty list instead of failing on a missing key.
            String subsIdsStr = sp.getString("subs_ids", ObjectSerializer.serialize(subsIds));
            subsIds = (ArrayList<String>) ObjectSerializer.deserialize(subsIdsStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return subsIds;
    }

    public synchronized String getSubsPeriod(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString("subs_period", "");
    }

    public synchronized String getSubsType(Context context){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString("subs_type", "");
    }

    /**
     * Builds a multi-line summary with one "Label: value" line per getter. Subscription ids appear
     * in ArrayList's bracketed form, such as [a, b]. Balance and the mc_ values are not included.
     */
    public String describe(Context context){
        String result = "";
        result += "Server: " + getServer(context) + "\n";
        result += "Expires: " + getExpires(context) + "\n";
        result += "Confirmed: " + isConfirmed(context) + "\n";
        result += "Push Id: " + getPushId(context) + "\n";
        result += "Subscription Name: " + getSubsPeriod(context) + "\n";
        result += "Subscription Store: " + getSubsType(context) + "\n";
        result += "Subscription Payment Id: " + getSubsIds(context) + "\n";
        return result;
    }

    public void setBalance(Context context, float balance){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putFloat("balance", balance);
        // commit writes synchronously before dataChanged asks the backup service to schedule a
        // backup. The boolean result of commit is ignored, here and in the other setters.
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setConfirmed(Context context, boolean confirmed){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean("confirmed", confirmed);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    /**
     * Stores the startTime argument under the expires key that getExpires reads.
     */
    public void setExpires(Context context, long startTime) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("expires", startTime);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public void setPoolSize(Context context, long size) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("mc_pool_size", size);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public void setPortSelect(Context context, long size) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("mc_port_select", size);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public void setPreAuthTimeout(Context context, long timeout) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("mc_pre_auth_timeout", timeout);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public void setNasSelect(Context context, long select) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("mc_nas_select", select);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setPushId(Context context, String pushId){
        // Builds the same key that getPushId reads for this version code, e.g. push_id42.
        int version_code = getVersionCode(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("push_id" + version_code, pushId);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public void setServer(Context context, String server) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("server", server);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsAcc(Context context, String subsAcc){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("subs_acc", subsAcc);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsActive(Context context, boolean active){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean("subs_active", active);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsNotify(Context context, boolean notify){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean("subs_notify", notify);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsIds(Context context, ArrayList<String> subsIds){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        // If serialize throws, nothing is put, but apply below still runs, so the stored list
        // stays unchanged.
        try {
            spEdit.putString("subs_ids", ObjectSerializer.serialize(subsIds));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // apply queues the disk write asynchronously, whereas the other setters commit
        // synchronously. Reads through SharedPreferences in this process still see the new value
        // at once.
        spEdit.apply();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsPeriod(Context context, String subsPeriod){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("subs_period", subsPeriod);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    public synchronized void setSubsType(Context context, String subsType){
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("subs_type", subsType);
        spEdit.commit();
        (new BackupManager(context)).dataChanged();
    }

    /**
     * Keys not removed here, such as the mc_ settings, subs_acc, subs_active and subs_notify, stay
     * in the file.
     */
    public synchronized void clearSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = sp.edit();
        speditor.remove("server");
        speditor.remove("expires");
        speditor.remove("confirmed");
        speditor.remove("balance");
        // Removes both the plain push_id key and, on the next line, the key for the current
        // version code. Ids stored under other version codes are left in place.
        speditor.remove("push_id");
        speditor.remove("push_id" + getVersionCode(context));
        speditor.remove("subs_period");
        speditor.remove("subs_type");
        speditor.remove("subs_ids");
        speditor.commit();
        (new BackupManager(context)).dataChanged();
    }
}
