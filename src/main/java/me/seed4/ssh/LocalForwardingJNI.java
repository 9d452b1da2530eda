/*
 * Declares the static native entry points through which StringVector, LocalServer and its nested
 * Credentials, Callback and Options reach their native counterparts. Instance functions take the
 * native address as a long together with the Java wrapper object. Constructor functions return a
 * new native address as a long, and delete_ functions free one. Enum values cross as ints and are
 * mapped by LocalServer.AuthorizationType. Native code calls back into Java through the static
 * director method, and the static initializer runs native module setup once, when the class is
 * loaded.
 */
package me.seed4.ssh;

public class LocalForwardingJNI {
  /**
   * jarg1 is the address held in the wrapper's swigCPtr and jarg1_ is the wrapper holding it;
   * every instance function below uses this pairing.
   */
  public final static native void StringVector_set(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native long StringVector_size(long jarg1, StringVector jarg1_);
  public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
  public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  public final static native void StringVector_add(long jarg1, StringVector jarg1_, String jarg2);
  /**
   * Both return the address of a new native vector; the second receives the n passed to
   * StringVector(long).
   */
  public final static native long new_StringVector__SWIG_0();
  public final static native long new_StringVector__SWIG_1(long jarg1);
  public final static native void delete_StringVector(long jarg1);
  /**
   * Credentials fields are read and written one at a time through these accessors. The type field
   * crosses as the int value of an AuthorizationType.
   */
  public final static native long new_LocalServer_Credentials();
  public final static native void delete_LocalServer_Credentials(long jarg1);
  public final static native void LocalServer_Credentials_username_set(long jarg1, LocalServer.Credentials jarg1_, String jarg2);
  public final static native String LocalServer_Credentials_username_get(long jarg1, LocalServer.Credentials jarg1_);
  public final static native void LocalServer_Credentials_password_set(long jarg1, LocalServer.Credentials jarg1_, String jarg2);
  public final static native String LocalServer_Credentials_password_get(long jarg1, LocalServer.Credentials jarg1_);
  public final static native void LocalServer_Credentials_publicKey_set(long jarg1, LocalServer.Credentials jarg1_, String jarg2);
  public final static native String LocalServer_Credentials_publicKey_get(long jarg1, LocalServer.Credentials jarg1_);
  public final static native void LocalServer_Credentials_privateKey_set(long jarg1, LocalServer.Credentials jarg1_, String jarg2);
  public final static native String LocalServer_Credentials_privateKey_get(long jarg1, LocalServer.Credentials jarg1_);
  public final static native void LocalServer_Credentials_type_set(long jarg1, LocalServer.Credentials jarg1_, int jarg2);
  public final static native int LocalServer_Credentials_type_get(long jarg1, LocalServer.Credentials jarg1_);
  /**
   * Callback.print chooses between these two entry points: the first for an object whose class is
   * exactly Callback, the second for a subclass.
   */
  public final static native void LocalServer_Callback_print(long jarg1, LocalServer.Callback jarg1_, String jarg2);
  public final static native void LocalServer_Callback_printSwigExplicitCallback(long jarg1, LocalServer.Callback jarg1_, String jarg2);
  public final static native long new_LocalServer_Callback();
  public final static native void delete_LocalServer_Callback(long jarg1);
  /**
   * change_ownership tells native code which side now frees the callback. director_connect binds a
   * newly created native callback to its Java object and passes the ownership flag and a
   * weak-global flag.
   */
  public final static native void LocalServer_Callback_change_ownership(LocalServer.Callback obj, long cptr, boolean take_or_release);
  public final static native void LocalServer_Callback_director_connect(LocalServer.Callback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long new_LocalServer_Options();
  public final static native void LocalServer_Options_localPort_set(long jarg1, LocalServer.Options jarg1_, int jarg2);
  public final static native int LocalServer_Options_localPort_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void LocalServer_Options_sshPort_set(long jarg1, LocalServer.Options jarg1_, int jarg2);
  public final static native int LocalServer_Options_sshPort_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void LocalServer_Options_remoteServer_set(long jarg1, LocalServer.Options jarg1_, String jarg2);
  public final static native String LocalServer_Options_remoteServer_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void LocalServer_Options_remotePort_set(long jarg1, LocalServer.Options jarg1_, int jarg2);
  public final static native int LocalServer_Options_remotePort_get(long jarg1, LocalServer.Options jarg1_);
  /**
   * Pointer-valued fields take an address plus its wrapper on set and return a bare address on
   * get. Options wraps that address without taking ownership.
   */
  public final static native void LocalServer_Options_sshProxyList_set(long jarg1, LocalServer.Options jarg1_, long jarg2, StringVector jarg2_);
  public final static native long LocalServer_Options_sshProxyList_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void LocalServer_Options_credentials_set(long jarg1, LocalServer.Options jarg1_, long jarg2, LocalServer.Credentials jarg2_);
  public final static native long LocalServer_Options_credentials_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void LocalServer_Options_callback_set(long jarg1, LocalServer.Options jarg1_, long jarg2, LocalServer.Callback jarg2_);
  public final static native long LocalServer_Options_callback_get(long jarg1, LocalServer.Options jarg1_);
  public final static native void delete_LocalServer_Options(long jarg1);
  /**
   * Builds the native server from the Options address. start returns an int whose meaning is
   * defined by native code.
   */
  public final static native long new_LocalServer(long jarg1, LocalServer.Options jarg1_);
  public final static native int LocalServer_start(long jarg1, LocalServer jarg1_);
  public final static native boolean LocalServer_started(long jarg1, LocalServer jarg1_);
  public final static native void LocalServer_setCallback(long jarg1, LocalServer jarg1_, long jarg2, LocalServer.Callback jarg2_);
  public final static native void LocalServer_stop(long jarg1, LocalServer jarg1_);
  public final static native void delete_LocalServer(long jarg1);
  /**
   * Supplies the int value used for AuthorizationType.PASSWORD.
   */
  public final static native int LocalServer_Password_get();

  // Called from native code to dispatch to a Java subclass of Callback
  public static void SwigDirector_LocalServer_Callback_print(LocalServer.Callback self, String message) {
    // self.print is a virtual call, so an override in a subclass receives the message. Without an
    // override, Callback.print runs and forwards the message to the native explicit variant.
    self.print(message);
  }

  private final static native void swig_module_init();
  static {
    // Runs once, when the class is first initialized. The native library providing it must already
    // be loaded by then, or initialization fails with UnsatisfiedLinkError.
    swig_module_init();
  }
}
