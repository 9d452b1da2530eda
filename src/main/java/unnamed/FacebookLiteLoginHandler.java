/*
 * Builds and launches a login intent for the "fb_lite_login" method. m creates an e2e value,
 * passes it with the request's fields into LoginIntentFactory.createLiteLoginIntent, records it
 * under "e2e", and returns the result of r on the intent and LoginClient.p(). Parcelling only
 * delegates to the superclass.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.LoginClient;

public class FacebookLiteLoginHandler extends LoginMethodHandler {

    /**
     * Rebuilds a handler through the Parcel constructor, so it reads back exactly what the
     * superclass wrote; writeToParcel adds no fields, and any added field must be written and read
     * in the same order in both places.
     */
    public static final Parcelable.Creator<FacebookLiteLoginHandler> CREATOR =
            new Parcelable.Creator<FacebookLiteLoginHandler>() {
                public FacebookLiteLoginHandler createFromParcel(Parcel source) {
                    return new FacebookLiteLoginHandler(source);
                }

                public FacebookLiteLoginHandler[] newArray(int size) {
                    return new FacebookLiteLoginHandler[size];
                }
            };

    public FacebookLiteLoginHandler(LoginClient loginClient) {
        super(loginClient);
    }

    public FacebookLiteLoginHandler(Parcel source) {
        super(source);
    }

    @Override
    public String f() {
        return "fb_lite_login";
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public boolean m( LoginClient.d request ) {
        // The same e2e string goes into the intent and is stored under "e2e" by a, so both places
        // carry one identical value.
        String e2e = LoginClient.k();
        final Intent intent = LoginIntentFactory.createLiteLoginIntent(a_4.i(),
                request.a(),
                request.h(),
                e2e,
                request.j(),
                request.i(),
                request.d(),
                e( request.b() ), request.c() );
        a("e2e", e2e);
        return r(intent, LoginClient.p());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
