/*
 * Static HTTP client for an account backend: init builds one shared OkHttpClient with a cookie
 * store and a credentials source, and each request method then builds a form POST or a GET against
 * HOST_URL, enqueues it, parses the JSON reply and reports to a caller-supplied listener. Calls
 * sent through enqueueWithRetry are wrapped in AuthRetryCallback, so a 401 makes tryStoredLogin
 * log in with saved credentials and the request is sent once more. Most handlers accept a reply
 * only when both the HTTP code and the parsed status are 200; a parse failure falls into the
 * failure path. init must run first, since client, credentials and cookieStore start out null.
 * Most results are posted to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Base that buildUrl prepends; it has no trailing slash, so every path passed in starts with
     * "/".
     */
    private static final String HOST_URL = "https://www.vpn-api.example";

    /**
     * Shared OkHttpClient, set once by init and null until then; the request methods use it
     * without a null check.
     */
    public static OkHttpClient client;
    /**
     * Source of the saved username, password and sign that tryStoredLogin reads; its clear is
     * called when the server answers a stored login with 405.
     */
    public static CredentialsProvider credentials;
    /**
     * Backs the CookieManager installed in init, so cookies set by the login are sent with later
     * calls; buildLoginRequest, registerDevice and register empty it with removeAll before their
     * request.
     */
    public static PersistentCookieStore cookieStore;

    /**
     * Plain concatenation with no separator added: "/users/status" becomes HOST_URL followed
     * directly by "/users/status".
     */
    public static String buildUrl(String content) {
        return String.format("%s%s", HOST_URL, content);
    }

    /**
     * OkHttp delivers callbacks on its own worker threads; this hands the action to the main
     * Looper so listener code runs on the main thread. A new Handler is made on each call.
     */
    public static void postToMainLooper(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Alias used by the response handlers; it behaves exactly as postToMainLooper.
     */
    public static void postOnMain(Runnable action) {
        ApiClient.postToMainLooper(action);
    }

    /**
     * Closes a response body that will not be read, releasing its connection; a close error is
     * printed and otherwise ignored.
     */
    private static void closeBody(Response response) {
        try {
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read inside the 405 Runnable, so the provider is looked up when that Runnable runs on the
     * main thread.
     */
    public static CredentialsProvider getCredentialsProvider() {
        return credentials;
    }

    /**
     * Returns false when no saved credentials exist, in which case nothing is sent and callback is
     * never called; AuthRetryCallback relies on this to fail at once.
     */
    public static boolean loginWithSavedCredentials(Callback callback) {
        return tryStoredLogin(callback);
    }

    /**
     * Returns false and changes nothing when either argument is null or the client already exists,
     * so only the first successful call sets the provider and the cookie store.
     */
    public static boolean init(Context context, CredentialsProvider credProvider) {
        boolean succeed;

        if (context == null || credProvider == null) {
            succeed = false;
        } else if (client != null) {
            succeed = false;
        } else {
            // Sets the standard http.keepAlive property to false; being a system property, it
            // applies process-wide, not only to this client.
            System.setProperty("http.keepAlive", "false");

            credentials = credProvider;
            cookieStore = new PersistentCookieStore(context);

            client = new OkHttpClient();
            // ACCEPT_ALL keeps every cookie the server sets, including those from /users/login,
            // and the CookieManager sends them back on later requests.
            client.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
            // Redirects are not followed, so a 3xx reply reaches the handlers as a non-200 code
            // and counts as failure; with connection retry off, a dropped connection goes straight
            // to onFailure.
            client.setFollowRedirects(false);
            client.setFollowSslRedirects(false);
            client.setRetryOnConnectionFailure(false);
            // Only the connect timeout is set, to 10 seconds; read and write timeouts keep the
            // library defaults.
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            // Restricts the client to HTTP/1.1, so HTTP/2 is never negotiated.
            client.setProtocols(new ArrayList<Protocol>() {{
                add(Protocol.HTTP_1_1);
            }});

            succeed = true;
        }

        return succeed;
    }

    // Routes all requests through the local HTTP proxy when enabled, or removes the proxy selector otherwise.
    public static boolean setLocalProxy(boolean enabled) {
        OkHttpClient currentClient = client;
        // Returns false before init, when there is no client to configure.
        if (currentClient == null) {
            return false;
        }
        InetAddress address = null;
        FixedProxySelector selector = null;
        if (enabled) {
            ArrayList<Proxy> proxies = new ArrayList<>();
            try {
                address = InetAddress.getByName("127.0.0.1");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // One HTTP proxy on loopback port 9876; FixedProxySelector receives this single-entry
            // list.
            proxies.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, 9876)));
            currentClient = client;
            selector = new FixedProxySelector(proxies);
        }
        // With enabled false, selector is still null here, so this removes any selector set by an
        // earlier call.
        currentClient.setProxySelector(selector);
        return true;
    }

    // Sends the request; a 401 response triggers a login with the stored credentials and one repeat.
    public static void enqueueWithRetry(Request request, Callback callback) {
        // Requires init to have run. The same client is passed to AuthRetryCallback, which
        // RetryCallback later uses to resend the request after a relogin.
        OkHttpClient currentClient = client;
        currentClient.newCall(request).enqueue(new AuthRetryCallback(callback, request, currentClient));
    }

    /**
     * fillCredentials copies the saved values into saved and reports whether any exist; on false
     * nothing is sent and the method returns false without calling callback. Unlike most request
     * methods, callback here is invoked on the OkHttp worker thread, not posted to the main
     * thread.
     */
    public static boolean tryStoredLogin(final Callback callback) {
        CredentialsProvider.Credentials saved = new CredentialsProvider.Credentials();
        boolean available = credentials.fillCredentials(saved);

        if (available) {
            // buildLoginRequest empties the cookie store, so the previous session's cookies are
            // gone before the new login is sent.
            final Request loginRequest = buildLoginRequest(saved.username, saved.password, saved.sign);

            client.newCall(loginRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    callback.onFailure(request, exception);
                }

                @Override
                public void onResponse(Response response) {
                    // Any non-200 code fails; a 405 also wipes the saved credentials on the main
                    // thread, so a later tryStoredLogin returns false and sends nothing.
                    if (response.code() != 200) {
                        closeBody(response);
                        // The stored credentials were rejected
                        if (response.code() == 405) {
                            postOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    getCredentialsProvider().clear();
                                }
                            });
                        }
                        // Failures report the login request, not the request OkHttp passed in,
                        // with a fresh IOException that carries no message.
                        callback.onFailure(loginRequest, new IOException());
                        return;
                    }

                    LoginResponse parsedResponse = null;
                    try {
                        // string() reads and closes the body, so the Response handed to
                        // callback.onResponse below has no readable content left; RetryCallback
                        // only checks its code.
                        parsedResponse = CodeResponseParser.parseString(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A parse that threw or returned null is treated as failure, the same as a bad
                    // status.
                    if (parsedResponse == null) {
                        callback.onFailure(loginRequest, new IOException());
                        return;
                    }
                    // HTTP 200 alone is not enough: a 200 reply whose body carries status 403 is
                    // reported through onFailure.
                    if (parsedResponse.status != 200) {
                        callback.onFailure(loginRequest, new IOException());
                        return;
                    }
                    callback.onResponse(response);
                }
            });
        }

        return available;
    }

    /**
     * Sends the given credentials through client directly, not enqueueWithRetry, so a 401 here is
     * a plain failure with no relogin. A null argument with a non-null callback calls onComplete
     * at once on the caller's thread; uniqueId is only checked for null. Success posts onCancel
     * and every failure posts onComplete.
     */
    public static void login(String username, String password, String uniqueId, final ResultCallback callback) {
        if (username == null || password == null || uniqueId == null || callback == null) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            final Request request = buildLoginRequest(username, password, uniqueId);

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    // succeed starts true and each check below can only turn it false.
                    boolean succeed = true;
                    LoginResponse parsedResponse;

                    // A non-200 body is closed unread; a 200 body is consumed by string() below.
                    if (response.code() != 200) {
                        closeBody(response);
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = CodeResponseParser.parseString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        // Routes through this callback's own onFailure, so a bad reply ends in the
                        // same posted onComplete as a transport error.
                        onFailure(request, new IOException());
                    }
                }
            });
        }
    }

    /**
     * Clears all cookies as a side effect of building, so calling it changes the cookie store even
     * if the request is never sent.
     */
    public static Request buildLoginRequest(String username, String password, String uniqueId) {
        cookieStore.removeAll();

        RequestBody body = new FormEncodingBuilder()
                .add("data[User][username]", username)
                .add("data[User][password]", password)
                .build();

        return new Request.Builder()
                .url(buildUrl("/users/login"))
                .addHeader("User-Agent", "ExampleVpn Android")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(body)
                .build();
    }

    /**
     * Posts the username to /devices/merge through enqueueWithRetry, so a 401 is answered with a
     * relogin from saved credentials and one repeat. Null input calls onComplete at once on the
     * caller's thread; success posts onCancel, failure posts onComplete.
     */
    public static void mergeDevice(String username, final ResultCallback callback) {
        if (username == null || callback == null) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            RequestBody body = new FormEncodingBuilder()
                    .add("data[User][username]", username)
                    .build();

            final Request request = new Request.Builder()
                    .url(buildUrl("/devices/merge"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    MergeResponse parsedResponse;

                    // On the first attempt AuthRetryCallback forwards only 200 replies, but the
                    // repeat after a relogin reaches this callback unfiltered, so any code can
                    // arrive here.
                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = MergeParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        // Same as a transport error: the failure ends in the posted onComplete.
                        onFailure(request, new IOException());
                    }
                }
            });
        }
    }

    /**
     * Registers a device account through client directly, clearing cookies first. Null input gives
     * onResult(false) on the caller's thread; otherwise results are posted: onSuccess when the
     * server accepts, onResult(true) on a 405, onResult(false) on any other failure.
     */
    public static void registerDevice(String uniqueId, String hashKey, String nickname, String googleToken, final LoginCallback callback) {
        if (uniqueId == null || hashKey == null || nickname == null || googleToken == null || callback == null) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder()
                    .add("data[User][username]", uniqueId)
                    .add("data[User][password]", hashKey)
                    .add("data[User][sign]", nickname);

            // The invitedby field is sent only for a non-empty googleToken; an empty string leaves
            // it out of the form.
            if (!googleToken.isEmpty()) {
                builder.add("data[User][invitedby]", googleToken);
            }

            RequestBody body = builder.build();

            Request request = new Request.Builder()
                    .url(buildUrl("/users/registerDevice"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            // Cookies are cleared before the request is enqueued, so the registration goes out
            // without an earlier session cookie.
            cookieStore.removeAll();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    notifyResult(false);
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    RegisterDeviceResponse parsedResponse;

                    // A 405 is reported as onResult(true) and returns before any parsing, apart
                    // from the onSuccess path taken for an accepted 200 reply.
                    if (response.code() == 405) {
                        notifyResult(true);
                        return;
                    } else if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = RegisterDeviceParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        notifyResult(false);
                    }
                }

                // Shared by the transport failure, the bad-reply path and the 405 case; posts
                // onResult with the given flag to the main thread.
                private void notifyResult(final boolean succeed) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(succeed);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same pattern as registerDevice but against /users/register with a ResultCallback: null input
     * calls onComplete at once, success posts onCancel and every failure posts onComplete. A 405
     * gets no special handling here.
     */
    public static void register(String uniqueId, String hashKey, String nickname, String googleToken, final ResultCallback callback) {
        if (uniqueId == null || hashKey == null || nickname == null || googleToken == null || callback == null) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            RequestBody body;

            // For a non-empty googleToken it is sent as the device field; otherwise the form holds
            // only the three user fields.
            if (!googleToken.isEmpty()) {
                body = new FormEncodingBuilder()
                        .add("data[User][username]", uniqueId)
                        .add("data[User][password]", hashKey)
                        .add("data[User][sign]", nickname)
                        .add("data[User][device]", googleToken)
                        .build();
            } else {
                body = new FormEncodingBuilder()
                        .add("data[User][username]", uniqueId)
                        .add("data[User][password]", hashKey)
                        .add("data[User][sign]", nickname)
                        .build();
            }

            final Request request = new Request.Builder()
                    .url(buildUrl("/users/register"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            // Cookies are dropped first, as for the login and device registration.
            cookieStore.removeAll();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    CodeResult parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = CodeResultParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        onFailure(request, new IOException());
                    }
                }
            });
        }
    }

    /**
     * Posts the device id, push subscription and type through enqueueWithRetry. Null input calls
     * onComplete on the caller's thread; success posts onCancel, failure posts onComplete.
     */
    public static void registerPush(String deviceId, String subscription, String action, final ResultCallback callback) {
        if (deviceId == null || subscription == null || action == null || callback == null) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            RequestBody body = new FormEncodingBuilder()
                    .add("data[Device][id]", deviceId)
                    .add("data[Device][push]", subscription)
                    .add("data[Device][type]", action)
                    .build();

            final Request request = new Request.Builder()
                    .url(buildUrl("/devices/registerPush"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    PushResponse parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = PushParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        onFailure(request, new IOException());
                    }
                }
            });
        }
    }

    /**
     * Sends period.value to /users/extend through enqueueWithRetry. Null input gives
     * onResult(false) on the caller's thread. A transport failure posts onResult(true), a non-200
     * code or a rejected or unparsable body posts onResult(false), and success posts onSuccess.
     */
    public static void extendPeriod(BillingPeriod period, final ExtendCallback callback) {
        if (period == null || callback == null) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            RequestBody body = new FormEncodingBuilder()
                    .add("data[User][period]", period.value)
                    .build();

            final Request request = new Request.Builder()
                    .url(buildUrl("/users/extend"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    notifyResult(true);
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    ExtendResponse parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = ExtendParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        notifyResult(false);
                    }
                }

                // The flag is true when called from onFailure and false when called from the reply
                // checks.
                private void notifyResult(final boolean hasError) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(hasError);
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts provider as the device field to a campaign URL built from id and method, through
     * enqueueWithRetry. Null input gives onToggle(false) on the caller's thread; a transport
     * failure posts onToggle(true), a bad reply posts onToggle(false), and success posts onReset.
     */
    public static void claimCampaign(String id, String provider, String method, final ToggleListener listener) {
        if (id == null || provider == null || method == null || listener == null) {
            if (listener != null) {
                listener.onToggle(false);
            }
        } else {
            RequestBody body = new FormEncodingBuilder()
                    .add("data[User][device]", provider)
                    .build();

            // id and method are appended as they are, with no URL encoding. For id "42" and an
            // empty method the path ends in /users/campaign/42; with method "join" it ends in
            // /users/campaign/42/join.
            String endpoint = buildUrl("/users/campaign") + "/" + id;
            if (!method.isEmpty()) {
                endpoint += "/" + method;
            }

            final Request request = new Request.Builder()
                    .url(endpoint)
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onToggle(true);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    SimpleResponse parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = SimpleParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReset();
                            }
                        });
                    } else {
                        notifyResult(false);
                    }
                }

                private void notifyResult(final boolean active) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onToggle(active);
                        }
                    });
                }
            });
        }
    }

    /**
     * GET of /users/campaign, renewing the session on a 401. A null callback returns without
     * sending anything; failures post onError and success posts onLoaded with the list.
     */
    public static void fetchCampaigns(final CampaignListCallback callback) {
        if (callback == null) {
            return;
        }

        final Request request = new Request.Builder()
                .url(buildUrl("/users/campaign"))
                .addHeader("User-Agent", "ExampleVpn Android")
                .addHeader("Accept", "application/json")
                .build();

        enqueueWithRetry(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException exception) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                boolean succeed = true;
                CampaignsResponse parsedResponse;
                ArrayList campaigns = null;

                if (response.code() != 200) {
                    succeed = false;
                } else {
                    parsedResponse = null;
                    try {
                        parsedResponse = CampaignsParser.parseFromString(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (parsedResponse == null) {
                        succeed = false;
                    } else if (parsedResponse.status != 200) {
                        succeed = false;
                    }

                    if (succeed) {
                        // Copies the parsed list, so the main-thread callback receives its own
                        // ArrayList instead of the parser's.
                        campaigns = new ArrayList<>(parsedResponse.campaigns);
                    }
                }

                if (succeed) {
                    final ArrayList finalCampaigns = campaigns;
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(finalCampaigns);
                        }
                    });
                } else {
                    onFailure(request, new IOException());
                }
            }
        });
    }

    /**
     * Sends a receipt for confirmation by the server: tier goes into the user field and userId,
     * when non-null, into the device field. A null tier, receipt or callback gives onResult(false)
     * on the caller's thread; userId may be null. A transport failure posts onResult(true), a bad
     * reply posts onResult(false), success posts onSuccess.
     */
    public static void confirmAmazonPayment(String tier, String receipt, String userId, final PaymentCallback callback) {
        if (tier == null || receipt == null || callback == null) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder()
                    .add("data[Payment][user]", tier)
                    .add("data[Payment][receipt]", receipt);

            if (userId != null) {
                builder.add("data[Payment][device]", userId);
            }

            RequestBody body = builder.build();

            final Request request = new Request.Builder()
                    .url(buildUrl("/payments/confirm/amazon3"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    CodeResponse parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = CodeResponseParser2.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        notifyResult(false);
                    }
                }

                // Called only from the reply checks, always with false; the transport-failure path
                // posts true itself.
                private void notifyResult(final boolean success) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as confirmAmazonPayment against its own confirm path, sending the purchase data
     * and its signature; null checks and callback outcomes map the same way.
     */
    public static void confirmGooglePlayPayment(String data, String sign, String userId, final PaymentCallback callback) {
        if (data == null || sign == null || callback == null) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder()
                    .add("data[Payment][purchase]", data)
                    .add("data[Payment][signature]", sign);

            if (userId != null) {
                builder.add("data[Payment][device]", userId);
            }

            RequestBody body = builder.build();

            final Request request = new Request.Builder()
                    .url(buildUrl("/payments/confirm/googleplay3"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    CodeResponse parsedResponse;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = CodeResponseParser2.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }
                    }

                    if (succeed) {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        notifyResult(false);
                    }
                }

                private void notifyResult(final boolean success) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success);
                        }
                    });
                }
            });
        }
    }

    /**
     * GET of the product list for suffix; a literal "3" is appended, so suffix "abc" requests
     * /payments/products/abc3. Null input and every failure call stage.onStart, the first on the
     * caller's thread and the rest posted; success posts process with the products, the options
     * and the purchased product.
     */
    public static void fetchProducts(String suffix, final AbstractStage stage) {
        if (stage == null || suffix == null) {
            if (stage != null) {
                stage.onStart();
            }
        } else {
            final Request request = new Request.Builder()
                    .url(buildUrl("/payments/products/" + suffix + "3"))
                    .addHeader("User-Agent", "ExampleVpn Android")
                    .addHeader("Accept", "application/json")
                    .build();

            enqueueWithRetry(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            stage.onStart();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    boolean succeed = true;
                    ProductsResponse parsedResponse;
                    ArrayList products = null;
                    ArrayList options = null;
                    PaymentProduct purchased = null;

                    if (response.code() != 200) {
                        succeed = false;
                    } else {
                        parsedResponse = null;
                        try {
                            parsedResponse = ProductsParser.parseFromString(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (parsedResponse == null) {
                            succeed = false;
                        } else if (parsedResponse.status != 200) {
                            succeed = false;
                        }

                        // Both lists are copied before posting; purchased is handed on as the
                        // parser returned it.
                        if (succeed) {
                            products = new ArrayList<>(parsedResponse.products);
                            options = new ArrayList<>(parsedResponse.productOptions);
                            purchased = parsedResponse.product;
                        }
                    }

                    if (succeed) {
                        final ArrayList finalProducts = products;
                        final ArrayList finalOptions = options;
                        final PaymentProduct finalPurchased = purchased;

                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                stage.process(finalProducts, finalOptions, finalPurchased);
                            }
                        });
                    } else {
                        onFailure(request, new IOException());
                    }
                }
            });
        }
    }

    /**
     * GET of /users/status; a null callback returns without a request. Success posts the whole
     * parsed StatusResponse to onSuccess and any failure posts onError.
     */
    public static void fetchStatus(final StatusCallback2 callback) {
        if (callback == null) {
            return;
        }

        final Request request = new Request.Builder()
                .url(buildUrl("/users/status"))
                .addHeader("User-Agent", "ExampleVpn Android")
                .addHeader("Accept", "application/json")
                .build();

        enqueueWithRetry(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException exception) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                boolean succeed = true;
                // Initialised to null because the try below may leave it unassigned, and it is
                // read after the catch.
                StatusResponse parsedResponse = null;

                if (response.code() != 200) {
                    succeed = false;
                } else {
                    try {
                        parsedResponse = StatusParser.parseFromString(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (parsedResponse == null) {
                        succeed = false;
                    } else if (parsedResponse.status != 200) {
                        succeed = false;
                    }
                }

                if (succeed) {
                    final StatusResponse finalResponse = parsedResponse;
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalResponse);
                        }
                    });
                } else {
                    onFailure(request, new IOException());
                }
            }
        });
    }

    /**
     * Public alias of buildUrl for callers outside this class.
     */
    public static String getUrl(String suffix) {
        return buildUrl(suffix);
    }

    /**
     * Fetches /nas/download and hands on the raw body text without parsing. The mapping here is:
     * any failure posts onSuccess() with no argument, and a 200 reply with a readable body posts
     * onError with that text.
     */
    public static void fetchNasDownload(final StatusCallback callback) {
        if (callback == null) {
            return;
        }

        final Request request = new Request.Builder()
                .url(buildUrl("/nas/download"))
                .addHeader("User-Agent", "ExampleVpn Android")
                .addHeader("Accept", "application/json")
                .build();

        enqueueWithRetry(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException exception) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                boolean succeed = true;
                String parsedResponse = null;

                if (response.code() != 200) {
                    succeed = false;
                } else {
                    try {
                        parsedResponse = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only the HTTP code and a readable body are checked; no status field is
                    // parsed for this endpoint.
                    if (parsedResponse == null) {
                        succeed = false;
                    }
                }

                if (succeed) {
                    final String finalResponse = parsedResponse;
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalResponse);
                        }
                    });
                } else {
                    onFailure(request, new IOException());
                }
            }
        });
    }

    /**
     * GET of /nas/display; a null callback returns at once. Failures post onError; on success the
     * name of each DisplayItem is collected, in parsed order, into a list posted to onLoaded.
     */
    public static void fetchDisplayList(final ServerListCallback callback) {
        if (callback == null) {
            return;
        }

        final Request request = new Request.Builder()
                .url(buildUrl("/nas/display"))
                .addHeader("User-Agent", "ExampleVpn Android")
                .addHeader("Accept", "application/json")
                .build();

        enqueueWithRetry(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException exception) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                boolean succeed = true;
                ApiResponse parsedResponse;
                ArrayList countries = null;

                if (response.code() != 200) {
                    succeed = false;
                } else {
                    parsedResponse = null;
                    try {
                        parsedResponse = ResponseParser.parseResponseString(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (parsedResponse == null) {
                        succeed = false;
                    } else if (parsedResponse.status != 200) {
                        succeed = false;
                    }

                    if (succeed) {
                        countries = new ArrayList<>();
                        for (DisplayItem item : parsedResponse.items) {
                            countries.add(item.name);
                        }
                    }
                }

                if (succeed) {
                    final ArrayList finalCountries = countries;
                    postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(finalCountries);
                        }
                    });
                } else {
                    onFailure(request, new IOException());
                }
            }
        });
    }
}
