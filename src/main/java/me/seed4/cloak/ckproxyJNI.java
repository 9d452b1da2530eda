/*
 * Declares the static native entry points that the package's wrappers call. Each takes raw long
 * addresses instead of wrapper objects. Struct accessors receive the struct address in jarg1 and
 * the Java wrapper in jarg2. The new_ and delete_ pairs allocate and free the structs that the
 * wrappers own.
 */
package me.seed4.cloak;

public class ckproxyJNI {
  /**
   * Takes a bind address, a log callback address and user info. CkProxy returns the short result
   * unchanged.
   */
  public final static native short startClient(String jarg1, long jarg2, String jarg3);
  public final static native void stopClient();
  /**
   * Takes a config, log and event callback addresses, a log level, a callback data address and a
   * mode. The mode identifies the instance that stopClient(long) stops.
   */
  public final static native short startClient(String jarg1, long jarg2, long jarg3, String jarg4, long jarg5, long jarg6);
  public final static native void stopClient(long jarg1);
  /**
   * Each delete_ function is called only by an owning wrapper, which clears owned before the call
   * so the same address is not freed twice.
   */
  public final static native void delete__GoString_(long jarg1);
  public final static native void _GoString__p_set(long jarg1, _GoString_ jarg2, String jarg3);
  public final static native String _GoString__p_get(long jarg1, _GoString_ jarg2);
  public final static native void _GoString__n_set(long jarg1, _GoString_ jarg2, long jarg3);
  public final static native long _GoString__n_get(long jarg1, _GoString_ jarg2);
  /**
   * Each new_ function returns the address of a fresh struct, which the wrapper's no-argument
   * constructor takes as owned.
   */
  public final static native long new__GoString_();
  public final static native void delete_GoSlice(long jarg1);
  public final static native void GoSlice_data_set(long jarg1, GoSlice jarg2, long jarg3);
  public final static native long GoSlice_data_get(long jarg1, GoSlice jarg2);
  public final static native void GoSlice_len_set(long jarg1, GoSlice jarg2, long jarg3);
  public final static native long GoSlice_len_get(long jarg1, GoSlice jarg2);
  public final static native void GoSlice_cap_set(long jarg1, GoSlice jarg2, long jarg3);
  public final static native long GoSlice_cap_get(long jarg1, GoSlice jarg2);
  public final static native long new_GoSlice();
  public final static native void delete_GoInterface(long jarg1);
  public final static native void GoInterface_t_set(long jarg1, GoInterface jarg2, long jarg3);
  public final static native long GoInterface_t_get(long jarg1, GoInterface jarg2);
  public final static native void GoInterface_v_set(long jarg1, GoInterface jarg2, long jarg3);
  public final static native long GoInterface_v_get(long jarg1, GoInterface jarg2);
  public final static native long new_GoInterface();
}
