package com.digits.sdk.android;

import unnamed.BaseActionBarActivity;

/**
 * Present the phone number entry screen, in an activity with an action bar.
 */
public class PhoneNumberActionBarActivity extends BaseActionBarActivity {

}
