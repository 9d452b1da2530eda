/*
 * Declares an activity-result handler whose Factory returns a new CallbackManagerImpl on every
 * create call.
 */
package unnamed;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public abstract interface CallbackManager
{
    abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManagerImpl();
        }
    }
}
