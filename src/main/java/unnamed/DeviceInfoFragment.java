/*
 * Shows a dialog of device and app details. onCreateView only inflates the layout. showDialog
 * builds its message through buildDeviceInfo, which fills a localized template with the two stored
 * account identifiers, a device name from getDeviceName and capitalize, the OS release, the
 * serial, the secure Android ID and the app's version name. The created dialog is kept in a public
 * field, and each resume reports a page view.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.seed4.app.S4Application;
import me.seed4.app.storage.Account;

public class DeviceInfoFragment extends Fragment {

    public AlertDialog dialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_info, container, false);
    }


    /**
     * Uppercases only the first character and leaves the rest alone, so "samsung" becomes
     * "Samsung". Null or empty input yields an empty string.
     */
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Get device name
    public final String getDeviceName() {
        // A model that already starts with the manufacturer name (case-sensitive) is used alone,
        // so "HTC" with "HTC One" gives "HTC One", while "google" with "Pixel 5" gives "Google
        // Pixel 5".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Needs the fragment attached to an activity, since it calls getActivity several times.
     */
    public final String buildDeviceInfo() {
        String format = getString(R.string.device_info_template);
        Application app = (S4Application) getActivity().getApplication();
        Account interv = AccountStore.getMainAccount(app.getApplicationContext());
        Account intrav = AccountStore.getSecondaryAccount(app.getApplicationContext());
        String s4ID = interv == null ? "Not registered" : interv.getIdentifier();
        String pushID = intrav != null ? intrav.getIdentifier() : "Not registered";
        String phoneModel = getDeviceName();
        String androidVersion = "Android " + Build.VERSION.RELEASE;
        String serialNumber = Build.SERIAL;
        String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String appVersion = "Unknown Version";

        // If the package lookup throws, appVersion keeps its "Unknown Version" default.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The template's placeholders receive values in this fixed order: main ID, secondary ID,
        // model, OS, app version, serial, Android ID.
        return String.format(format, s4ID, pushID, phoneModel, androidVersion, appVersion, serialNumber, androidID);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.params);
        String devInfo = buildDeviceInfo();
        builder.setMessage(devInfo);
        // The handler adds nothing, so pressing OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackPage("support_page", getActivity());
    }
}
