/*
 * Wraps one shared OkHttp client that talks to the app's JSON web API. Each public method builds a
 * form-encoded POST or a GET for a path appended to the base address, sends it asynchronously, and
 * checks both the HTTP status and the code field that JsonUtils decodes. It then reports success
 * or failure to a handler on the Android main thread. initialize must succeed first, because every
 * request method uses the static client, cookie store and delegate it sets. Session state lives in
 * cookies kept by PersistentCookieStore, and login and both register methods clear it first. Calls
 * routed through requestWithSilentAuthorization that get HTTP 401 log in again with credentials
 * from the delegate and resend the original request once.
 */
package me.seed4.app.http;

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

import me.seed4.app.http.model.ActivateCampaignResponse;
import me.seed4.app.http.model.CampaignResponse;
import me.seed4.app.http.model.ConfirmPaymentResponse;
import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.ExtendResponse;
import me.seed4.app.http.model.LoginResponse;
import me.seed4.app.http.model.MergeAccountResponse;
import me.seed4.app.http.model.NasContainer;
import me.seed4.app.http.model.NasDisplayResponse;
import me.seed4.app.http.model.ProductResponse;
import me.seed4.app.http.model.RegisterDeviceResponse;
import me.seed4.app.http.model.RegisterEmailResponse;
import me.seed4.app.http.model.Status;
import me.seed4.app.http.model.Subscription;
import me.seed4.app.http.model.UpdateTokenResponse;
import me.seed4.app.persistentcookiestore.PersistentCookieStore;
import me.seed4.common_resources.DefaultAPI;
import me.seed4.log.Seed4MeLog;

/**
 * All state is static, so the whole process shares one client, one cookie store and one delegate,
 * and the class is used only through its static methods.
 */
public class Client {
    /**
     * Public store identifiers for callers; the store string a caller passes is concatenated
     * straight into the /payments/products/ path.
     */
    public static final String GOOGLE_PLAY = "googleplay";
    public static final String AMAZON_STORE = "amazon";

    /**
     * Appended as a bare digit with no separator. Example: products(GOOGLE_PLAY, h) requests
     * /payments/products/googleplay3, and Google confirmations post to
     * /payments/confirm/googleplay3.
     */
    private static final int PAYMENTS_API_VERSION = 3;
    private static final String USER_AGENT = "Seed4.Me Android";
    /**
     * Null until initialize succeeds, and its non-null value is what makes a second initialize
     * return false. Request methods that get past their argument checks dereference it directly,
     * so initialize must have succeeded before they are called.
     */
    private static OkHttpClient client = null;
    /**
     * Source of stored credentials for silentAuthorization, and the party told on the main thread
     * when a silent login gets HTTP 405.
     */
    private static ClientDelegate delegate;
    private static Seed4MeLog log;
    /**
     * Backs the CookieManager installed on the client. removeAll on it drops the current session
     * cookies before login and before either registration.
     */
    private static PersistentCookieStore store;

    /**
     * Returns false and changes nothing when context or delegate is null or when a client already
     * exists, so only the first successful call configures the class. Returns true after the
     * client is built and stored.
     */
    public static boolean initialize(Context context, ClientDelegate delegate, Seed4MeLog log) {
        if (context == null || delegate == null) {
            return false;
        }

        if (client != null) {
            return false;
        }

        // The system property is process-wide, not limited to this client, and it is set before
        // the OkHttpClient below is created.
        System.setProperty("http.keepAlive", "false");

        Client.delegate = delegate;
        Client.log = log;

        store = new PersistentCookieStore(context, log);
        client = new OkHttpClient();
        // ACCEPT_ALL keeps every cookie the server sends, including the session cookie that later
        // calls send back and that a 401 shows has expired.
        client.setCookieHandler(new CookieManager(store, CookiePolicy.ACCEPT_ALL));
        // Redirects are not followed, so a 3xx reply reaches the callbacks as an ordinary non-200
        // status and ends as a failure.
        client.setFollowRedirects(false);
        client.setFollowSslRedirects(false);
        // No automatic retry at the connection level. The only resend in this class is the single
        // one after a silent reauthorization.
        client.setRetryOnConnectionFailure(false);
        // Only the connect timeout is set; read and write timeouts keep the library defaults.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        // The protocol list holds only HTTP/1.1, so the client never negotiates a newer protocol
        // with the server.
        final ArrayList<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);
        client.setProtocols(protocols);

        return true;
    }

    /**
     * Routes later requests through an HTTP proxy at ip:port, or clears the proxy selector when
     * enable is false, and does nothing before initialize. Integer.parseInt throws
     * NumberFormatException to the caller when port is not a decimal int.
     */
    public static void enableShadowMode(boolean enable, String ip, String port) {
        if (client == null) {
            return;
        }
        if (enable == true) {
            ArrayList<Proxy> proxies = new ArrayList<Proxy>();
            InetAddress inetIP = null;
            try {
                inetIP = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            proxies.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(inetIP, Integer.parseInt(port))));

            // ClientProxySelector is given the one-element list built above.
            client.setProxySelector(new ClientProxySelector(proxies, log));
        }
        else {
            client.setProxySelector(null);
        }
    }

    /**
     * A null in any argument reports onFailure at once, if a handler exists, and sends nothing.
     * Success needs HTTP 200 and a decoded LoginResponse whose code is 200. Everything else,
     * including a body that cannot be read, ends in handler.onFailure on the main thread.
     */
    public static void login(String name, String password, String device, final ClientSimpleHandler handler) {
        if (name == null || password == null || device == null || handler == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        // loginInternal also empties the cookie store, so the cookies set by this reply replace
        // any earlier session.
        final Request request = loginInternal(name, password, device);

        // Enqueued directly on the client rather than through requestWithSilentAuthorization, so a
        // 401 here is a plain failure and never starts a silent login.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-200 body is closed without being read so its connection is released before
                // the failure is reported.
                if (response.code() != 200) {
                    response.body().close();
                    // Calls this callback's own onFailure, which hops to the main thread. The new
                    // IOException only marks the failure and is never inspected.
                    onFailure(request, new IOException());
                    return;
                }

                LoginResponse loginResponse = null;
                try {
                    // string() reads and closes the whole body. A read error is printed and leaves
                    // loginResponse null, which the check below turns into a failure.
                    loginResponse = JsonUtils.decodeLoginResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (loginResponse == null) {
                    onFailure(request, new IOException());
                    return;
                }

                // An HTTP 200 reply still fails unless the code field decoded from its JSON is
                // also 200.
                if (loginResponse.getCode() != 200) {
                    onFailure(request, new IOException());
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Creates an email account. Any null argument fails immediately, but an empty deviceId is
     * allowed and only drops the device field from the form.
     */
    public static void registerEmail(String name, String password, String sign, String deviceId, final ClientSimpleHandler handler) {
        if (name == null || password == null || sign == null || deviceId == null || handler == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        // Example: deviceId "" sends username, password and sign, while deviceId "abc" also sends
        // data[User][device]=abc.
        final RequestBody body = (!deviceId.isEmpty()==true) ?
                new FormEncodingBuilder().add("data[User][username]", name).add("data[User][password]", password).add("data[User][sign]", sign).add("data[User][device]", deviceId).build() :
                new FormEncodingBuilder().add("data[User][username]", name).add("data[User][password]", password).add("data[User][sign]", sign).build();
        final Request request = new Request.Builder().url(getUrl("/users/register")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        // Remove all cookies from storage to start new session
        store.removeAll();

        // Sent directly like login, so a 401 is not retried. Success again needs HTTP 200 and a
        // decoded code of 200.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                RegisterEmailResponse registerResponse = null;
                try {
                    registerResponse = JsonUtils.decodeRegisterEmailResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (registerResponse == null) {
                    onFailure(request, new IOException());
                    return;
                }

                if (registerResponse.getCode() != 200) {
                    onFailure(request, new IOException());
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Registers this device, sending deviceId as the sign field. The handler's boolean is true
     * only when the server answers HTTP 405; argument errors, transport errors, other statuses and
     * unreadable or non-200 bodies all report false.
     */
    public static void registerDevice(String name, String password, String deviceId, String promo, final ClientRegisterDeviceHandler handler) {
        if (name == null || password == null || deviceId == null || promo == null || handler == null) {
            if (handler != null) {
                handler.onFailure(false);
            }
            return;
        }

        final FormEncodingBuilder builder = new FormEncodingBuilder().add("data[User][username]", name).add("data[User][password]", password).add("data[User][sign]", deviceId);
        // promo is required non-null but may be empty. "" omits invitedby, and "abc" adds
        // data[User][invitedby]=abc.
        if (promo.isEmpty() == false) {
            builder.add("data[User][invitedby]", promo);
        }
        final RequestBody b = builder.build();
        final Request request = new Request.Builder().url(getUrl("/users/registerDevice")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(b).build();

        // Remove all cookies from storage to start new session
        store.removeAll();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailure(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // 405 is tested before the general non-200 case so it can report true. In the
                // opposite order, a 405 would fall into the generic branch and report false.
                if (response.code() == 405) {
                    response.body().close();
                    onFailure(true);
                    return;
                }
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                RegisterDeviceResponse r = null;
                try {
                    r = JsonUtils.decodeRegisterDeviceResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (r == null) {
                    onFailure(false);
                    return;
                }

                if (r.getCode() != 200) {
                    onFailure(false);
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }

            // Local helper that overloads the library's onFailure and carries the flag to the main
            // thread. The library onFailure above delegates here with false.
            private void onFailure(final boolean anonymousAccountCreationBlocked) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(anonymousAccountCreationBlocked);
                    }
                });
            }
        });
    }

    /**
     * Posts email as the username to /devices/merge through requestWithSilentAuthorization. If the
     * session has expired (401), a silent login runs and the request is sent once more before the
     * handler hears anything.
     */
    public static void mergeAccount(String email, final ClientSimpleHandler handler) {
        if (email == null || handler == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        final RequestBody body = new FormEncodingBuilder().add("data[User][username]", email).build();
        final Request request = new Request.Builder().url(getUrl("/devices/merge")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // This callback sees either the first reply, which is always 200, or the reply to
                // the resend after reauthorization, which can have any status, so the status is
                // checked again here.
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                MergeAccountResponse mergeAccountResponse = null;
                try {
                    mergeAccountResponse = JsonUtils.decodeMergeAccountResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (mergeAccountResponse == null) {
                    onFailure(request, new IOException());
                    return;
                }

                if (mergeAccountResponse.getCode() != 200) {
                    onFailure(request, new IOException());
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Registers a push token and its type for deviceId. It uses the same silent reauthorization
     * and the same two-level 200 checks as mergeAccount, and any null argument fails immediately.
     */
    public static void updateToken(String deviceId, String token, String type, final ClientSimpleHandler handler) {
        if (deviceId == null || token == null || type == null || handler == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        final RequestBody body = new FormEncodingBuilder().add("data[Device][id]", deviceId).add("data[Device][push]", token).add("data[Device][type]", type).build();
        final Request request = new Request.Builder().url(getUrl("/devices/registerPush")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                UpdateTokenResponse updateTokenResponse = null;
                try {
                    updateTokenResponse = JsonUtils.decodeTokenResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (updateTokenResponse == null) {
                    onFailure(request, new IOException());
                    return;
                }

                if (updateTokenResponse.getCode() != 200) {
                    onFailure(request, new IOException());
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * GET /users/status. A null handler returns silently with no callback at all. On success the
     * decoded Status object is passed to the handler.
     */
    public static void status(final ClientStatusHandler handler) {
        if (handler == null) {
            return;
        }

        final Request request = new Request.Builder().url(getUrl("/users/status")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                Status status = null;
                try {
                    status = JsonUtils.decodeStatus(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (status == null) {
                    onFailure(request, new IOException());
                    return;
                }

                if (status.getCode() != 200) {
                    onFailure(request, new IOException());
                    return;
                }

                // status is assigned twice, so the anonymous Runnable cannot capture it; it
                // captures this final copy instead.
                final Status statusToReturn = status;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(statusToReturn);
                    }
                });
            }
        });
    }

    /**
     * Fetches the server list: each NasContainer in the decoded reply is unwrapped with getNas and
     * collected into a raw ArrayList. An empty nas array gives an empty list and still counts as
     * success.
     */
    public static void nasDisplay(final ClientNasDisplayHandler handler) {
        if (handler == null) {
            return;
        }

        final Request request = new Request.Builder().url(getUrl("/nas/display?type=ck")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                ArrayList vpns = null;
                try {
                    NasDisplayResponse nasDisplayResponse = JsonUtils.decodeNasDisplayResponse(response.body().string());
                    // The list is created only when the decoded code is 200. The single null check
                    // below therefore covers an unreadable body, a failed decode and an error code
                    // alike.
                    if (nasDisplayResponse != null && nasDisplayResponse.getCode() == 200) {
                        vpns = new ArrayList();
                        for (NasContainer cont : nasDisplayResponse.getNas()) {
                            vpns.add(cont.getNas());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (vpns == null) {
                    onFailure(request, new IOException());
                    return;
                }

                final ArrayList vpnsToReturn = vpns;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(vpnsToReturn);
                    }
                });
            }
        });
    }

    /**
     * Downloads a configuration as raw text, not JSON: the body string goes to the handler
     * unchanged. A null handler returns without any callback.
     */
    public static void nasDownload(String id, final ClientNasDownloadHandler handler) {
        if (handler == null) {
            return;
        }

        // Example: id "17" requests /nas/download/17?type=ovpn, and a null id requests
        // /nas/download?type=ovpn.
        final String url = (id != null) ? getUrl(String.format("/nas/download/%s?type=ovpn", id)) : getUrl("/nas/download?type=ovpn");

        final Request request = new Request.Builder().url(url).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                // Any body that reads without error counts as success, even an empty string. Only
                // a read error leaves config null and fails.
                String config = null;
                try {
                    config = response.body().string();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (config == null) {
                    onFailure(request, new IOException());
                    return;
                }

                final String configToReturn = config;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(configToReturn);
                    }
                });
            }
        });
    }

    /**
     * GETs the product catalogue for a store, with PAYMENTS_API_VERSION glued to the store name.
     * Example: GOOGLE_PLAY requests /payments/products/googleplay3. The handler gets products,
     * extend rates and the subscription together.
     */
    public static void products(String store, final ClientProductHandler handler) {
        if (handler == null || store == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        final Request request = new Request.Builder().url(getUrl("/payments/products/" + store + PAYMENTS_API_VERSION)).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                ArrayList products = null;
                ArrayList<ExtendRate> extendRates = null;
                Subscription subscription = null;
                try {
                    ProductResponse r = JsonUtils.decodeProductResponse(response.body().string());
                    // All three values are filled only when the decoded code is 200, so testing
                    // products alone is enough to detect failure. The lists are copied into new
                    // ArrayLists, and subscription is passed on as decoded.
                    if (r != null && r.getCode() == 200) {
                        products = new ArrayList(r.getProducts());
                        extendRates = new ArrayList<ExtendRate>(r.getExtendRates());
                        subscription = r.getSubscription();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (products == null) {
                    onFailure(request, new IOException());
                    return;
                }

                final ArrayList productsToReturn = products;
                final ArrayList<ExtendRate> extendRatesToReturn = extendRates;
                final Subscription subscriptionToReturn = subscription;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(productsToReturn, extendRatesToReturn, subscriptionToReturn);
                    }
                });
            }
        });
    }

    /**
     * Posts productsId as data[Payment][prices] to /payments/products/<store>, with no version
     * suffix, and decodes the reply like the one-argument overload. Every failure, including a
     * null argument, ends in the no-argument handler.onFailure().
     */
    public static void products(String store, String productsId, final ClientProductHandler handler) {
        if (store == null || productsId == null || handler == null) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }

        final RequestBody body = new FormEncodingBuilder().add("data[Payment][prices]", productsId).build();
        final Request request = new Request.Builder().url(getUrl("/payments/products/" + store)).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailure(false);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                ArrayList products = null;
                ArrayList<ExtendRate> extendRates = null;
                Subscription subscription = null;
                try {
                    ProductResponse r = JsonUtils.decodeProductResponse(response.body().string());
                    if (r != null && r.getCode() == 200) {
                        products = new ArrayList(r.getProducts());
                        extendRates = new ArrayList<ExtendRate>(r.getExtendRates());
                        subscription = r.getSubscription();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (products == null) {
                    onFailure(false);
                    return;
                }

                final ArrayList productsToReturn = products;
                final ArrayList<ExtendRate> extendRatesToReturn = extendRates;
                final Subscription subscriptionToReturn = subscription;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(productsToReturn, extendRatesToReturn, subscriptionToReturn);
                    }
                });
            }

            private void onFailure(final boolean anonymousPurchaseBlocked) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }
        });
    }

    /**
     * Sends a purchase and its signature to the versioned confirm path, adding
     * data[Payment][device] only when deviceId is non-null. purchase, signature and handler are
     * required, and deviceId is optional.
     */
    public static void confirmGooglePayment(String purchase, String signature, String deviceId, final ClientConfirmPaymentHandler handler) {
        if (purchase == null || signature == null || handler == null) {
            if (handler != null) {
                handler.onFailure(false);
            }
            return;
        }

        final FormEncodingBuilder builder = new FormEncodingBuilder().add("data[Payment][purchase]", purchase).add("data[Payment][signature]", signature);
        if (deviceId != null) {
            builder.add("data[Payment][device]", deviceId);
        }
        final RequestBody body = builder.build();
        final Request request = new Request.Builder().url(getUrl("/payments/confirm/googleplay" + PAYMENTS_API_VERSION)).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The library onFailure is reached whenever requestWithSilentAuthorization gives
                // up: a transport error, a first reply other than 200 or 401, or a failed or
                // unavailable silent login. All of these report true. Null arguments and the
                // replies inspected below report false.
                onFailure(true);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Only the reply to the resent request can arrive here with a non-200 status, and
                // it reports false, unlike a non-200 first reply.
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                ConfirmPaymentResponse confirmResponse = null;
                try {
                    confirmResponse = JsonUtils.decodeConfirmPaymentResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (confirmResponse == null) {
                    onFailure(false);
                    return;
                }

                if (confirmResponse.getCode() != 200) {
                    onFailure(false);
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }

            private void onFailure(final boolean anonymousPaymentBlocked) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(anonymousPaymentBlocked);
                    }
                });
            }
        });
    }

    /**
     * Same flow and flag rule as confirmGooglePayment, but it sends user and receipt to its own
     * versioned confirm path. The device field is again added only when deviceId is non-null.
     */
    public static void confirmAmazonPayment(String user, String receipt, String deviceId, final ClientConfirmPaymentHandler handler) {
        if (user == null || receipt == null || handler == null) {
            if (handler != null) {
                handler.onFailure(false);
            }
            return;
        }

        final FormEncodingBuilder builder = new FormEncodingBuilder().add("data[Payment][user]", user).add("data[Payment][receipt]", receipt);
        if (deviceId != null) {
            builder.add("data[Payment][device]", deviceId);
        }
        final RequestBody body = builder.build();
        final Request request = new Request.Builder().url(getUrl("/payments/confirm/amazon" + PAYMENTS_API_VERSION)).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailure(true);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                ConfirmPaymentResponse confirmResponse = null;
                try {
                    confirmResponse = JsonUtils.decodeConfirmPaymentResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (confirmResponse == null) {
                    onFailure(false);
                    return;
                }

                if (confirmResponse.getCode() != 200) {
                    onFailure(false);
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }

            private void onFailure(final boolean anonymousPaymentBlocked) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(anonymousPaymentBlocked);
                    }
                });
            }
        });
    }

    /**
     * Posts the rate's name as data[User][period] to /users/extend. The failure flag follows the
     * same rule as the payment confirmations: true when requestWithSilentAuthorization fails,
     * false otherwise.
     */
    public static void extend(ExtendRate extendRate, final ClientExtendHandler handler) {
        if (extendRate == null || handler == null) {
            if (handler != null) {
                handler.onFailure(false);
            }
            return;
        }

        final RequestBody body = new FormEncodingBuilder().add("data[User][period]", extendRate.getName()).build();
        final Request request = new Request.Builder().url(getUrl("/users/extend")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailure(true);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                ExtendResponse extendResponse = null;
                try {
                    extendResponse = JsonUtils.decodeExtendResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (extendResponse == null) {
                    onFailure(false);
                    return;
                }

                if (extendResponse.getCode() != 200) {
                    onFailure(false);
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }

            private void onFailure(final boolean anonymous) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(anonymous);
                    }
                });
            }
        });
    }

    /**
     * GETs /users/campaign and passes the decoded campaigns to the handler as a new raw ArrayList.
     * A null handler returns with no callback, and an empty campaign list still counts as success.
     */
    public static void campaigns(final ClientCampaignHandler handler) {
        if (handler == null) {
            return;
        }

        final Request request = new Request.Builder().url(getUrl("/users/campaign")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(request, new IOException());
                    return;
                }

                ArrayList campaigns = null;
                try {
                    CampaignResponse campaignResponse = JsonUtils.decodeCampaignResponse(response.body().string());
                    // As in nasDisplay, the list is created only when the decoded code is 200, so
                    // one null check covers a read error, a failed decode and an error code.
                    if (campaignResponse != null && campaignResponse.getCode() == 200) {
                        campaigns = new ArrayList(campaignResponse.getCampaigns());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (campaigns == null) {
                    onFailure(request, new IOException());
                    return;
                }

                final ArrayList campaignsToReturn = campaigns;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(campaignsToReturn);
                    }
                });
            }
        });
    }

    /**
     * Posts the device to a campaign-specific path. The failure flag follows the payment rule:
     * true when requestWithSilentAuthorization fails, false for null arguments and for replies
     * inspected here.
     */
    public static void activateCampaign(String id, String deviceId, String code, final ClientActivateCampaignHandler handler) {
        if (id == null || deviceId == null || code == null || handler == null) {
            if (handler != null) {
                handler.onFailure(false);
            }
            return;
        }

        final RequestBody body = new FormEncodingBuilder().add("data[User][device]", deviceId).build();
        // Example: id "5" with code "" gives <base>/users/campaign/5, and code "X" gives
        // <base>/users/campaign/5/X.
        String url = getUrl("/users/campaign") + "/" + id;
        if (code.isEmpty() == false) {
            url = url + "/" + code;
        }
        final Request request = new Request.Builder().url(url).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        requestWithSilentAuthorization(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailure(true);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    onFailure(false);
                    return;
                }

                ActivateCampaignResponse activeResponse = null;
                try {
                    activeResponse = JsonUtils.decodeActiveCampaignResponse(response.body().string());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                if (activeResponse == null) {
                    onFailure(false);
                    return;
                }

                if (activeResponse.getCode() != 200) {
                    onFailure(false);
                    return;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }

            private void onFailure(final boolean anonymous) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(anonymous);
                    }
                });
            }
        });
    }

    /**
     * Turns a server-relative icon path into a full address with the same base as API calls. url
     * is appended as is, so it needs its own leading "/".
     */
    public static String campaignIconUrl(String url) {
        return getUrl(url);
    }

    /**
     * Builds but does not send a login POST carrying name and password. Clearing the cookie store
     * here means both login and silentAuthorization drop the old session before asking for a new
     * one.
     */
    private static Request loginInternal(String name, String password, String device) {
        // Remove all cookies from storage to start new session
        store.removeAll();

        final RequestBody body = new FormEncodingBuilder().add("data[User][username]", name).add("data[User][password]", password).build();
        final Request request = new Request.Builder().url(getUrl("/users/login")).addHeader("User-Agent", USER_AGENT).addHeader("Accept", "application/json").addHeader("Content-Type", "application/x-www-form-urlencoded").post(body).build();

        return request;
    }

    /**
     * Asks the delegate to fill Parameters with credentials. If it returns false, nothing is sent
     * and false comes back at once, leaving the caller to fail its request. Otherwise the login is
     * enqueued and true is returned before any reply. The outcome reaches handler later on an
     * OkHttp callback thread, and handler.onResponse is called only when both the HTTP status and
     * the decoded code are 200.
     */
    private static boolean silentAuthorization(final Callback handler) {
        ClientDelegate.Parameters p = new ClientDelegate.Parameters();
        boolean result = delegate.silentAuthorization(p);
        if (result == true) {
            final Request request = loginInternal(p.name, p.password, p.device);

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.onFailure(request, e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.code() != 200) {
                        response.body().close();
                        // A 405 also notifies the delegate on the main thread. Either way the
                        // request then fails through handler.
                        if (response.code() == 405) {
                            // Anonymous accounts creation blocked
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.silentAuthorizationBlocked();
                                }
                            });
                        }
                        handler.onFailure(request, new IOException());
                        return;
                    }

                    LoginResponse loginResponse = null;
                    try {
                        loginResponse = JsonUtils.decodeLoginResponse(response.body().string());
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (loginResponse == null) {
                        handler.onFailure(request, new IOException());
                        return;
                    }

                    if (loginResponse.getCode() != 200) {
                        handler.onFailure(request, new IOException());
                        return;
                    }

                    // string() above has already consumed the body, so the receiver may use only
                    // the status code; the callback in requestWithSilentAuthorization does exactly
                    // that.
                    handler.onResponse(response);
                }
            });

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sends request and hands a 200 reply straight to handler. A 401 is taken as an expired
     * session: silent login runs and, if it succeeds, the same request is enqueued again with
     * handler as its callback. handler therefore sees that second reply whatever its status, and
     * the cycle cannot repeat. Any other status, a transport error, or a failed or unavailable
     * silent login ends in handler.onFailure. handler always runs on an OkHttp thread.
     */
    private static void requestWithSilentAuthorization(final Request request, final Callback handler) {
        // Captured so that the resend after reauthorization goes through the same client instance
        // as the first attempt.
        final OkHttpClient http = client;
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                handler.onFailure(req, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    handler.onResponse(response);
                    return;
                }
                // The body of every non-200 reply is closed here, before either branch below, so
                // nothing downstream tries to read it.
                response.body().close();
                if (response.code() != 401) {
                    handler.onFailure(request, new IOException());
                    return;
                }
                // Session has expired, do auto login and restore user session
                final boolean result = silentAuthorization(new Callback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.code() == 200) {
                            // User's session has been restored, repeat request
                            http.newCall(request).enqueue(handler);
                        } else {
                            handler.onFailure(request, new IOException());
                        }
                    }

                    @Override
                    public void onFailure(Request req, IOException e) {
                        handler.onFailure(request, new IOException());
                    }
                });
                // false means the delegate gave no credentials and no login was sent, so the
                // original request fails here. When true, the callback above reports the outcome
                // later.
                if (result == false) {
                    handler.onFailure(request, new IOException());
                }
            }
        });
    }

    /**
     * Example: tail "/users/status" is appended directly after the base address, so tails must
     * start with "/". The base is DefaultAPI.URL unless the system property me.seed4.api.url names
     * another one.
     */
    private static String getUrl(String tail) {
        // The property is read on every call, so setting it at runtime redirects every request
        // built afterwards.
        return String.format("%s%s", System.getProperty("me.seed4.api.url", DefaultAPI.URL), tail);
    }

    /**
     * Posts to the main looper. The public methods use it so every handler callback runs on the UI
     * thread, while delegate.silentAuthorization and the internal callbacks stay on OkHttp
     * threads.
     */
    private static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
