package com.digits.sdk.android;

import unnamed.BaseStepActivity;
import unnamed.PhoneConfirmationStep;
import unnamed.Step;

/**
 * Present the login confirmation code verification screen.
 */
public class LoginCodeActivity extends BaseStepActivity {
    /**
     * Each call returns a new PhoneConfirmationStep, so no step state is shared.
     */
    @Override
    public Step createStep() {
        return new PhoneConfirmationStep();
    }
}
