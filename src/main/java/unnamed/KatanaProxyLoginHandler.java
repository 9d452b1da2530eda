/*
 * Login method handler that authorizes by launching an intent from
 * LoginIntentFactory.createProxyAuthIntent and is logged as "katana_proxy_auth". tryAuthorize
 * builds the intent from the login client and request values, records a fresh e2e value as a
 * logging extra and returns tryIntent's result. Parceling only relays to the base class in both
 * directions.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.LoginClient;

public class KatanaProxyLoginHandler extends LoginMethodHandler {
    public static final Parcelable.Creator<KatanaProxyLoginHandler> CREATOR = new Parcelable.Creator<KatanaProxyLoginHandler>() {

        public KatanaProxyLoginHandler createFromParcel(Parcel source) {
            return new KatanaProxyLoginHandler(source);
        }

        public KatanaProxyLoginHandler[] newArray(int size) {
            return new KatanaProxyLoginHandler[size];
        }
    };

    public KatanaProxyLoginHandler(LoginClient loginClient) {
        super(loginClient);
    }

    public KatanaProxyLoginHandler(Parcel source) {
        super(source);
    }

    public String getNameForLogging() {
        return "katana_proxy_auth";
    }

    public boolean tryAuthorize(LoginClient.d request) {
        // The one e2e value goes into both the intent and the logging extra, so both refer to the
        // same attempt.
        String e2e = LoginClient.k();
        Intent intent = LoginIntentFactory.createProxyAuthIntent(this.loginClient.i(), request.a(), request.h(), e2e, request.j(), request.i(), request.d(), this.getClientState(request.b()), request.c());
        this.addLoggingExtra("e2e", e2e);
        return this.tryIntent(intent, LoginClient.p());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
