/*
 * Applies the theme held by the shared instance, then hands the screen over to a FailureHelper.
 */
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import unnamed.DigitsInstance;
import unnamed.FailureHelper;

public class FailureActivity extends Activity {
    FailureHelper failureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the window is created with this theme.
        setTheme(DigitsInstance.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);
        failureHelper = new FailureHelper(this);
        failureHelper.start();
    }
}
