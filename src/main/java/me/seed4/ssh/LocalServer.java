/*
 * Wraps a native local forwarding server and its configuration objects. Each Java object holds the
 * native address in swigCPtr and a flag, swigCMemOwn, saying whether it must free that memory.
 * Callers build an Options, set ports, the remote server, the proxy list, Credentials and a
 * Callback, then pass it to the LocalServer constructor and call start, started and stop; every
 * call forwards to LocalForwardingJNI. delete, which finalize also runs, frees owned native memory
 * at most once and zeroes the address. AuthorizationType maps the native int enum values to Java
 * constants.
 */
package me.seed4.ssh;

public class LocalServer {
  /**
   * Zero after delete; any call made after that passes 0 to native code.
   */
  public transient long swigCPtr;
  /**
   * True only when this wrapper must free the native memory it points to.
   */
  public transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; cMemoryOwn decides whether delete will free it.
   */
  public LocalServer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * synchronized so an explicit delete and the finalizer cannot both free the address. Clearing
   * the flag before the native delete, and zeroing the pointer afterwards, makes repeated calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LocalForwardingJNI.delete_LocalServer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Enum-like class whose constants carry the int value that native code uses.
   */
  public static final class AuthorizationType {
    /**
     * PASSWORD takes its value from native code. PUBLIC_KEY, built next, gets that value plus one
     * through swigNext; for example, 0 gives 1.
     */
    public final static AuthorizationType PASSWORD = new AuthorizationType("Password", LocalForwardingJNI.LocalServer_Password_get());
    public final static AuthorizationType PUBLIC_KEY = new AuthorizationType("PublicKey");

    public final int swigValue() {
      return swigValue;
    }

    @Override
    public String toString() {
      return swigName;
    }

    /**
     * First tries the value as an array index, which works when values equal their positions, such
     * as 0 and 1. It then scans every constant. A value matching no constant throws
     * IllegalArgumentException.
     */
    public static AuthorizationType swigToEnum(int swigValue) {
      if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + AuthorizationType.class + " with value " + swigValue);
    }

    public AuthorizationType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Sets swigNext so that a constant built next with only a name continues from this value.
     */
    public AuthorizationType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    public static AuthorizationType[] swigValues = { PASSWORD, PUBLIC_KEY };
    /**
     * Static initializers run in textual order, so this reset to 0 happens after both constants
     * are built; PUBLIC_KEY has already taken its value by then.
     */
    public static int swigNext = 0;
    public final int swigValue;
    public final String swigName;
  }

  /**
   * Login data for the server: username, password, public and private key, and an
   * AuthorizationType. All of it is held in native memory and read or written through the
   * accessors.
   */
  public static class Credentials {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public Credentials(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, so setters can pass a missing object as address 0.
     */
    public static long getCPtr(Credentials obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          LocalForwardingJNI.delete_LocalServer_Credentials(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void setUsername(String value) {
      LocalForwardingJNI.LocalServer_Credentials_username_set(swigCPtr, this, value);
    }

    public String getUsername() {
      return LocalForwardingJNI.LocalServer_Credentials_username_get(swigCPtr, this);
    }

    public void setPassword(String value) {
      LocalForwardingJNI.LocalServer_Credentials_password_set(swigCPtr, this, value);
    }

    public String getPassword() {
      return LocalForwardingJNI.LocalServer_Credentials_password_get(swigCPtr, this);
    }

    public void setPublicKey(String value) {
      LocalForwardingJNI.LocalServer_Credentials_publicKey_set(swigCPtr, this, value);
    }

    public String getPublicKey() {
      return LocalForwardingJNI.LocalServer_Credentials_publicKey_get(swigCPtr, this);
    }

    public void setPrivateKey(String value) {
      LocalForwardingJNI.LocalServer_Credentials_privateKey_set(swigCPtr, this, value);
    }

    public String getPrivateKey() {
      return LocalForwardingJNI.LocalServer_Credentials_privateKey_get(swigCPtr, this);
    }

    /**
     * A null value throws NullPointerException before any native call is made.
     */
    public void setType(LocalServer.AuthorizationType value) {
      LocalForwardingJNI.LocalServer_Credentials_type_set(swigCPtr, this, value.swigValue());
    }

    /**
     * Throws IllegalArgumentException if the native field holds an int that matches no constant.
     */
    public LocalServer.AuthorizationType getType() {
      return LocalServer.AuthorizationType.swigToEnum(LocalForwardingJNI.LocalServer_Credentials_type_get(swigCPtr, this));
    }

    /**
     * Allocates new native Credentials owned by this wrapper.
     */
    public Credentials() {
      this(LocalForwardingJNI.new_LocalServer_Credentials(), true);
    }

  }

  /**
   * Receives messages from native code through print. A Java subclass that overrides print handles
   * them, because the director method calls print on this object.
   */
  public static class Callback {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public Callback(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(Callback obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          LocalForwardingJNI.delete_LocalServer_Callback(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    /**
     * For an object whose class is exactly Callback, this calls the native implementation. For a
     * subclass calling super.print, it calls the separate explicit native entry instead.
     */
    public void print(String message) {
      if (getClass() == Callback.class) LocalForwardingJNI.LocalServer_Callback_print(swigCPtr, this, message); else LocalForwardingJNI.LocalServer_Callback_printSwigExplicitCallback(swigCPtr, this, message);
    }

    /**
     * After this, delete on this wrapper never frees the native callback, and native code is
     * informed of the change.
     */
    public void swigReleaseOwnership() {
      swigCMemOwn = false;
      LocalForwardingJNI.LocalServer_Callback_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
      swigCMemOwn = true;
      LocalForwardingJNI.LocalServer_Callback_change_ownership(this, swigCPtr, true);
    }

    /**
     * After allocation, connects the native callback to this Java object so that native print
     * calls reach it. director_connect receives the ownership flag and weak_global set to true.
     */
    public Callback() {
      this(LocalForwardingJNI.new_LocalServer_Callback(), true);
      LocalForwardingJNI.LocalServer_Callback_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

  }

  /**
   * Settings handed to the LocalServer constructor: local port, SSH port, remote server and port,
   * proxy list, credentials and callback.
   */
  public static class Options {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public Options(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(Options obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          LocalForwardingJNI.delete_LocalServer_Options(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void setLocalPort(int value) {
      LocalForwardingJNI.LocalServer_Options_localPort_set(swigCPtr, this, value);
    }

    public int getLocalPort() {
      return LocalForwardingJNI.LocalServer_Options_localPort_get(swigCPtr, this);
    }

    public void setSshPort(int value) {
      LocalForwardingJNI.LocalServer_Options_sshPort_set(swigCPtr, this, value);
    }

    public int getSshPort() {
      return LocalForwardingJNI.LocalServer_Options_sshPort_get(swigCPtr, this);
    }

    public void setRemoteServer(String value) {
      LocalForwardingJNI.LocalServer_Options_remoteServer_set(swigCPtr, this, value);
    }

    public String getRemoteServer() {
      return LocalForwardingJNI.LocalServer_Options_remoteServer_get(swigCPtr, this);
    }

    public void setRemotePort(int value) {
      LocalForwardingJNI.LocalServer_Options_remotePort_set(swigCPtr, this, value);
    }

    public int getRemotePort() {
      return LocalForwardingJNI.LocalServer_Options_remotePort_get(swigCPtr, this);
    }

    /**
     * A null list is passed to native code as address 0.
     */
    public void setSshProxyList(StringVector value) {
      LocalForwardingJNI.LocalServer_Options_sshProxyList_set(swigCPtr, this, StringVector.getCPtr(value), value);
    }

    /**
     * Returns null when the native field's address is 0. Otherwise it returns a new non-owning
     * wrapper, so deleting it never frees the list, and each call yields a distinct Java object.
     */
    public StringVector getSshProxyList() {
      long cPtr = LocalForwardingJNI.LocalServer_Options_sshProxyList_get(swigCPtr, this);
      return (cPtr == 0) ? null : new StringVector(cPtr, false);
    }

    public void setCredentials(Credentials value) {
      LocalForwardingJNI.LocalServer_Options_credentials_set(swigCPtr, this, Credentials.getCPtr(value), value);
    }

    /**
     * Same pattern as getSshProxyList: null for address 0, otherwise a new wrapper that does not
     * own the native Credentials.
     */
    public Credentials getCredentials() {
      long cPtr = LocalForwardingJNI.LocalServer_Options_credentials_get(swigCPtr, this);
      return (cPtr == 0) ? null : new Credentials(cPtr, false);
    }

    public void setCallback(Callback value) {
      LocalForwardingJNI.LocalServer_Options_callback_set(swigCPtr, this, Callback.getCPtr(value), value);
    }

    /**
     * Same pattern: the returned wrapper never frees the native callback.
     */
    public Callback getCallback() {
      long cPtr = LocalForwardingJNI.LocalServer_Options_callback_get(swigCPtr, this);
      return (cPtr == 0) ? null : new Callback(cPtr, false);
    }

    public Options() {
      this(LocalForwardingJNI.new_LocalServer_Options(), true);
    }

  }

  /**
   * Passes the Options address to the native constructor; this wrapper owns the resulting server.
   */
  public LocalServer(Options lco) {
    this(LocalForwardingJNI.new_LocalServer(Options.getCPtr(lco), lco), true);
  }

  /**
   * Returns the int produced by the native start call unchanged.
   */
  public int start() {
    return LocalForwardingJNI.LocalServer_start(swigCPtr, this);
  }

  public boolean started() {
    return LocalForwardingJNI.LocalServer_started(swigCPtr, this);
  }

  /**
   * A null callback is passed to native code as address 0.
   */
  public void setCallback(Callback callback) {
    LocalForwardingJNI.LocalServer_setCallback(swigCPtr, this, Callback.getCPtr(callback), callback);
  }

  public void stop() {
    LocalForwardingJNI.LocalServer_stop(swigCPtr, this);
  }

}
