/*
 * Callbacks for silent authorization: one takes a Parameters bundle of name, password and device
 * and returns a boolean, the other takes nothing.
 */
package me.seed4.app.http;

public interface ClientDelegate {
    class Parameters {
        public String name;
        public String password;
        public String device;
    }
    boolean silentAuthorization(final Parameters parameters);
    void silentAuthorizationBlocked();
}
