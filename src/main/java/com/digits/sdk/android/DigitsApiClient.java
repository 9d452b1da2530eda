/*
 * Gives access to the HTTP API through Retrofit: each client builds one RestAdapter, then creates
 * service proxies from it on demand and caches them. Every request carries headers added by
 * HeaderInterceptor from the ClientInfo and runs on the supplied executor, with callbacks
 * delivered on the Android main thread. Requests are sent through an xm client built from the
 * config, the session and the SSL socket factory. The nested interfaces declare the account,
 * device registration and SDK login calls. Each method is asynchronous and takes its callback as
 * the last parameter.
 */
package com.digits.sdk.android;

import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocketFactory;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import unnamed.AccountResponse;
import unnamed.AuthResponse;
import unnamed.ClientInfo;
import unnamed.ConfirmResponse;
import unnamed.DigitsEndpoint;
import unnamed.DigitsInstance;
import unnamed.HeaderInterceptor;
import unnamed.OAuthSession;
import unnamed.ReauthResponse;
import unnamed.xm;
import unnamed.xn;
import unnamed.xu;
import unnamed.xx;
import unnamed.xz;

public class DigitsApiClient {
    private final RestAdapter restAdapter;
    /**
     * Keyed by interface class; each value is the proxy that restAdapter.create made for that
     * class.
     */
    private final ConcurrentHashMap<Class, Object> serviceCache;
    private final xu session;

    public DigitsApiClient(xu session) {
        // Default wiring: config and socket factory come from xz.a(), the executor and user agent
        // from the shared instance, and the OS version from the Android release string.
        this(session, xz.a().a_14(),
                xz.a().a_12(),
                DigitsInstance.getInstance().getExecutor(),
                new ClientInfo(DigitsInstance.getInstance().getUserAgent(), Build.VERSION.RELEASE));
    }

    public DigitsApiClient(xu session, xx config,
                           SSLSocketFactory sslSocketFactory, ExecutorService executorService, ClientInfo clientInfo) {
        this.session = session;
        serviceCache = new ConcurrentHashMap<>();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(new DigitsEndpoint().getUrl())
                .setRequestInterceptor(new HeaderInterceptor(clientInfo))
                .setExecutors(executorService, new MainThreadExecutor())
                .setClient(new xm(config, session, sslSocketFactory)).build();
    }

    /**
     * Creates the proxy the first time an interface is asked for and returns the stored one after
     * that; the unchecked cast holds because each key maps to a proxy made for that same class.
     */
    private <T> T getService(Class<T> cls) {
        if (!serviceCache.containsKey(cls)) {
            serviceCache.put(cls, restAdapter.create(cls));
        }
        return (T) serviceCache.get(cls);
    }

    public AccountService accountService() {
        return getService(AccountService.class);
    }

    public DeviceService deviceService() {
        return getService(DeviceService.class);
    }

    public SdkService sdkService() {
        return getService(SdkService.class);
    }

    public xu getSession() {
        return session;
    }

    public interface AccountService {
        /**
         * GET with no parameters; it shares its path with SdkService.account, which uses POST.
         */
        @GET("/1.1/sdk/account.json")
        void verifyAccount(xn<OAuthSession> cb);
    }

    public interface DeviceService {
        @POST("/1.1/device/register.json")
        @FormUrlEncoded
        void register(@Field("raw_phone_number") String phoneNumber,
                      @Field("text_key") String textKey,
                      @Field("send_numeric_pin") Boolean sendNumericPin,
                      @Field("lang") String lang,
                      @Field("client_identifier_string") String clientIdentifierString,
                      xn<ReauthResponse> cb);
    }

    public interface SdkService {
        @POST("/1.1/sdk/account.json")
        @FormUrlEncoded
        void account(@Field("phone_number") String phoneNumber,
                     @Field("numeric_pin") String pinCode, xn<AccountResponse> cb);

        /**
         * Sends only the phone number, and the reply is parsed into a ConfirmResponse.
         */
        @POST("/1/sdk/login")
        @FormUrlEncoded
        void auth(@Field("x_auth_phone_number") String phoneNumber,
                  xn<ConfirmResponse> cb);

        /**
         * login and verifyPin send the same request id and user id; login adds a challenge
         * response, while verifyPin adds a pin.
         */
        @POST("/auth/1/xauth_challenge.json")
        @FormUrlEncoded
        void login(@Field("login_verification_request_id") String requestId,
                   @Field("login_verification_user_id") long userId,
                   @Field("login_verification_challenge_response") String responseCode,
                   xn<AuthResponse> cb);

        @POST("/auth/1/xauth_pin.json")
        @FormUrlEncoded
        void verifyPin(@Field("login_verification_request_id") String requestId,
                       @Field("login_verification_user_id") long userId,
                       @Field("pin") String pinCode,
                       xn<AuthResponse> cb);
    }
}
