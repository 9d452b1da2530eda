/*
 * Implements ActivityRouter by returning a fixed Digits SDK activity class for each of five
 * screens: pin code, login code, confirmation code, phone number and failure. It holds no state,
 * so every call returns the same class.
 */
package unnamed;

import android.app.Activity;

import com.digits.sdk.android.ConfirmationCodeActivity;
import com.digits.sdk.android.FailureActivity;
import com.digits.sdk.android.LoginCodeActivity;
import com.digits.sdk.android.PhoneNumberActivity;
import com.digits.sdk.android.PinCodeActivity;

public class DigitsActivities implements ActivityRouter {
   @Override
   public Class<? extends Activity> pinCodeActivity() {
      return PinCodeActivity.class;
   }

   @Override
   public Class<? extends Activity> loginCodeActivity() {
      return LoginCodeActivity.class;
   }

   @Override
   public Class<? extends Activity> confirmationCodeActivity() {
      return ConfirmationCodeActivity.class;
   }

   @Override
   public Class<? extends Activity> phoneNumberActivity() {
      return PhoneNumberActivity.class;
   }

   @Override
   public Class<? extends Activity> failureActivity() {
      return FailureActivity.class;
   }
}
