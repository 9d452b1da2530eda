/*
 * Empty subclass; all of its behavior comes from AuthActionBarActivity.
 */
package com.digits.sdk.android;

import unnamed.AuthActionBarActivity;

public class ConfirmationCodeActionBarActivity extends AuthActionBarActivity {
}
