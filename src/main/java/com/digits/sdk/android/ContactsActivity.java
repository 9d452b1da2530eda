/*
 * Applies the theme given by the intent before super.onCreate, then hands the screen over to a
 * ContactsHelper.
 */
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ContactsHelper;
import unnamed.DigitsResources;

public class ContactsActivity extends Activity {

    ContactsHelper contactsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the window is created with this theme; without the
        // THEME_RESOURCE_ID extra the Digits_default style is used.
        setTheme(getIntent().getIntExtra(
                "THEME_RESOURCE_ID", DigitsResources.StyleIds.Digits_default));
        super.onCreate(savedInstanceState);
        contactsHelper = new ContactsHelper(this);
        contactsHelper.start();
    }
}
