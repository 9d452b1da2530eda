package me.seed4.app.activities.tv;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;

/**
 * TV support page: how to get help. A long press of the D-pad centre (see MainActivity) shows the
 * device details to quote to support.
 */
@AndroidEntryPoint
public class SupportFragment extends Hilt_SupportFragment {

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_fragment_support, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsLogger.logScreen("support_page", getActivity().getClass().getSimpleName());
    }

    // "samsung" becomes "Samsung"; null or empty gives ""
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    /**
     * The support mail text with the device details. The argument order must match the seven
     * placeholders of email_body: e-mail account, device account, device, OS, app version,
     * serial, Android ID.
     */
    private String buildDeviceInfo() {
        Account email = accountManager.loadEmailAccount();
        Account device = accountManager.loadDeviceAccount();
        String appVersion = "Unknown Version";
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return String.format(getString(R.string.email_body),
                email == null ? "Not registered" : email.getName(),
                device == null ? "Not registered" : device.getName(),
                getDeviceName(), "Android " + Build.VERSION.RELEASE, appVersion, Build.SERIAL,
                Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tv_support_get_help);
        builder.setMessage(Html.fromHtml(buildDeviceInfo()));
        builder.setPositiveButton(android.R.string.ok, (d, which) -> {
        });
        builder.create().show();
    }
}
