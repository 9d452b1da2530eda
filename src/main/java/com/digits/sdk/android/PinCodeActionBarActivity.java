package com.digits.sdk.android;

import unnamed.BaseActionBarActivity;

/**
 * Activity for entering and verifying a pin code sent to a user, with an action bar.
 */
public class PinCodeActionBarActivity extends BaseActionBarActivity {

}
