package com.digits.sdk.android;

import unnamed.BaseStepActivity;
import unnamed.PhoneNumberStep;
import unnamed.Step;

/**
 * Present the phone number entry screen.
 */
public class PhoneNumberActivity extends BaseStepActivity {
    @Override
    public Step createStep() {
        // Each call returns a new PhoneNumberStep, so no step state is shared.
        return new PhoneNumberStep();
    }
}
