/*
 * AuthActivity whose step is a new ConfirmationCodeFragment on every createFragment call.
 */
package com.digits.sdk.android;

import unnamed.AuthActivity;
import unnamed.AuthStep;
import unnamed.ConfirmationCodeFragment;

public class ConfirmationCodeActivity extends AuthActivity {
    @Override
    public AuthStep createFragment() {
        return new ConfirmationCodeFragment();
    }
}
