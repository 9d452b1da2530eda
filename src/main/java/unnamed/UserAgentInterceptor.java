/*
 * Adds a User-Agent header to each Retrofit request, with a value from userAgent.toString() that
 * is read afresh on every call.
 */
package unnamed;

import retrofit.RequestInterceptor;

public class UserAgentInterceptor implements RequestInterceptor {
    public final UserAgent userAgent;

    public UserAgentInterceptor(UserAgent userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void intercept(RequestFacade facade) {
        facade.addHeader("User-Agent", userAgent.toString());
    }
}
