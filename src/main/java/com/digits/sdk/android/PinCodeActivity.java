package com.digits.sdk.android;

import unnamed.BaseStepActivity;
import unnamed.PinCodeStep;
import unnamed.Step;

/**
 * Activity for entering and verifying a pin code sent to a user.
 */
public class PinCodeActivity extends BaseStepActivity {
    @Override
    public Step createStep() {
        // Each call returns a new PinCodeStep, so no step state is shared.
        return new PinCodeStep();
    }
}
