package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.internal.PlatformServiceClient;

public final class ApiDialog extends PlatformServiceClient
{


    /**
     * @param applicationContext The Context the dialog is to associate with.
     * @param applicationID      an application id key
     */
    public ApiDialog(Context applicationContext, String applicationID)
    {
        // Fixed values go to PlatformServiceClient; only applicationID varies between instances.
        super(applicationContext, 65536, 65537,
                20121101, applicationID);
    }

    /**
     * Leaves the bundle unchanged.
     */
    @Override
    public void populateRequestBundle(Bundle bundle)
    {

    }
}
