package com.digits.sdk.android;

import unnamed.BaseActionBarActivity;

/**
 * Present the login confirmation code verification screen, in an activity with an action bar.
 */
public class LoginCodeActionBarActivity extends BaseActionBarActivity {

}
