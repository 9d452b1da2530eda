/*
 * Receives the outcome of tryStoredLogin for an AuthRetryCallback and either resends its request
 * or reports failure.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

// Repeats the original request once the stored-credentials login has succeeded.
public class RetryCallback implements Callback{

        public final AuthRetryCallback owner;

        public RetryCallback(AuthRetryCallback owner) {
        this.owner = owner;
        }

@Override
public void onFailure(Request request, IOException exception) {
        // A failed relogin is reported against the original request, not the login request, with a
        // fresh IOException.
        this.owner.callback.onFailure(this.owner.request,new IOException());
        }

@Override
public void onResponse(Response response) {
        if(response.code()==200){
        // The repeat goes to the caller's bare callback, not a new AuthRetryCallback, so a second
        // 401 reaches the caller instead of starting another relogin.
        this.owner.client.newCall(this.owner.request).enqueue(this.owner.callback);
        }else{
        this.owner.callback.onFailure(this.owner.request,new IOException());
        }
        }
        }
