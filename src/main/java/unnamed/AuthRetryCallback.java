/*
 * Wraps a caller's OkHttp Callback so that a 401 reply leads to one relogin and one repeat of the
 * same request on the same client. Any code other than 200 or 401 is closed and reported as
 * onFailure for the original request, and a 401 with no saved credentials is reported the same
 * way.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

// Passes a 200 response on; a 401 response triggers a login with the stored credentials before the request is repeated.
public final class AuthRetryCallback implements  Callback{

        /**
         * Kept public so RetryCallback can resend request on client and deliver the result
         * straight to callback.
         */
        public final Callback callback;
        public final Request request;
        public final OkHttpClient client;

        public AuthRetryCallback(Callback callback, Request request, OkHttpClient client) {
        this.callback = callback;
        this.request = request;
        this.client= client;
        }

@Override
public void onFailure(Request request, IOException exception) {
        this.callback.onFailure(request,exception);
        }

@Override
public void onResponse(final Response response) {
        if(response.code()==200){
        this.callback.onResponse(response);
        }else if(response.code()==401){
        // The 401 body is never read, so it is closed before the relogin starts.
        closeBody(response);
        if(!ApiClient.loginWithSavedCredentials(new RetryCallback(this))){
        this.callback.onFailure(this.request,new IOException());
        }
        }else{
        closeBody(response);
        this.callback.onFailure(this.request,new IOException());
        }
        }

private static void closeBody(Response response) {
        try {
        response.body().close();
        } catch (IOException ignored) {
        }
        }

        }
