/*
 * Text view that acts as a country picker: it shows one formatted label with a country and its
 * calling code, and a tap opens a single-choice dialog of countries. The first tap loads the list
 * asynchronously through CountryLoader, which calls onCountriesLoaded to fill the shared adapter
 * and open the dialog. Later taps reuse the adapter that was already loaded. Picking a row in the
 * inner DialogPopup writes the choice back through setCountry, which updates the label, the tag
 * and selectedCountryCode.
 */
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import unnamed.Country;
import unnamed.CountryAdapter;
import unnamed.CountryLoader;
import unnamed.DigitsInstance;
import unnamed.DigitsResources;
import unnamed.ViewUtils;

/**
 * CountryListSpinner is a widget which allows user to select Country's display name
 * and their dialing code(calling code).
 */
public class CountryListSpinner extends TextView implements View.OnClickListener,
        CountryLoader.Listener {

    /**
     * Shared with dialogPopup and empty until the first load finishes; onClick uses its count to
     * decide whether to load.
     */
    private CountryAdapter adapter;
    private DialogPopup dialogPopup;
    /**
     * The outside listener is kept here because setOnClickListener is overridden, which leaves the
     * view's own click handler registered.
     */
    private OnClickListener clickListener;
    private String countryFormat;
    /**
     * Looked up in the adapter to find the row to select when the dialog opens.
     */
    private String selectedCountryCode;

    public CountryListSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public CountryListSpinner(Context context, AttributeSet attrs, int defStyla) {
        super(context, attrs, defStyla);
        init();
    }

    private void init() {
        // Calls super directly, because the overridden setOnClickListener would only store the
        // listener and would not register it.
        super.setOnClickListener(this);
        this.adapter = new CountryAdapter(getContext());
        this.dialogPopup = new DialogPopup(adapter);
        this.countryFormat = getResources()
                .getString(DigitsResources.StringIds.dgts__country_spinner_format);
        this.selectedCountryCode = "";
        // Default label: calling code 1 with the US country name shown in the default locale.
        updateText(1, Locale.US.getDisplayCountry());
    }

    /**
     * Puts the name first and the code second into the format, and stores the numeric calling code
     * as the view's tag; for example, (33, "FR") gives tag 33.
     */
    private void updateText(int countryCode, String countryName) {
        setText(String.format(countryFormat, countryName, countryCode));
        setTag(countryCode);
    }

    private void notifyClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void loadCountries() {
        final CountryLoader loader = new CountryLoader(this);
        // Runs on the shared instance's executor, and the result comes back in onCountriesLoaded.
        loader.executeOnExecutor(DigitsInstance.getInstance().getExecutor());
    }

    public void setCountry(String countryCode, String countryCallingCode) {
        // Does nothing when either code is null or empty; a calling code that is not numeric makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryCallingCode)) {
            this.selectedCountryCode = countryCode;
            // The country code string, not a display name, becomes the name part of the label.
            updateText(Integer.valueOf(countryCallingCode), countryCode);
        }
    }

    @Override
    public void onCountriesLoaded(List<Country> countries) {
        adapter.setCountries(countries);
        // Opens the dialog right after loading, so the first tap still ends with the list on
        // screen.
        dialogPopup.show(adapter.getPosition(selectedCountryCode));
    }

    @Override
    public void onClick(View view) {
        if (adapter.getCount() == 0) {
            loadCountries();
        } else {
            dialogPopup.show(adapter.getPosition(selectedCountryCode));
        }
        ViewUtils.hideKeyboard(getContext(), this);
        // The outside listener is notified on every tap, whether or not the list had already been
        // loaded.
        notifyClick(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open dialog so it does not stay on screen after the view leaves the window.
        if (dialogPopup.isShowing()) {
            dialogPopup.dismiss();
        }
    }

    /**
     * Replaces the popup that onClick, onCountriesLoaded and onDetachedFromWindow all act on.
     */
    void setDialogPopup(DialogPopup dialogPopup) {
        this.dialogPopup = dialogPopup;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Inner, non-static class: it uses the spinner's context and writes the spinner's
     * selectedCountryCode.
     */
    public class DialogPopup implements DialogInterface.OnClickListener {
        private final CountryAdapter adapter;
        private AlertDialog dialog;

        DialogPopup(CountryAdapter adapter) {
            this.adapter = adapter;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so that isShowing reports false and the next show builds a new dialog.
                dialog = null;
            }
        }

        public void show(final int selectedIndex) {
            if(adapter == null) {
                return;
            }
            // A new dialog is built on every show, and its checked item is always row 0 whatever
            // selectedIndex is.
            this.dialog = new AlertDialog.Builder(getContext())
                    .setSingleChoiceItems(adapter, 0, this)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            final ListView listView = dialog.getListView();
            listView.setFastScrollEnabled(true);
            // Select the current country shortly after the dialog's list is shown
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(selectedIndex);
                }
            }, 10);
            dialog.show();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position of the tapped row in the adapter.
            Country country = adapter.getItem(which);
            selectedCountryCode = country.dialCode;
            setCountry(country.countryCode, country.dialCode);
            // The dialog closes once the choice has been applied to the label.
            dismiss();
        }
    }
}
