/*
 * Empty ActionBarActivity subclass that adds no behavior of its own.
 */
package com.digits.sdk.android;

import android.support.v7.app.ActionBarActivity;

public class FailureActionBarActivity extends ActionBarActivity {
}
