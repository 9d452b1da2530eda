/*
 * Wraps a native vector of strings, used as the proxy list in LocalServer.Options, through
 * LocalForwardingJNI calls on the address in swigCPtr. delete, which finalize also calls, frees
 * the vector only if this wrapper owns it. Wrappers returned by Options.getSshProxyList do not own
 * it.
 */
package me.seed4.ssh;

public class StringVector {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null.
   */
  public static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Frees at most once; later calls find a zero address and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LocalForwardingJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set(int index, String value) {
    LocalForwardingJNI.StringVector_set(swigCPtr, this, index, value);
  }

  public String get(int index) {
    return LocalForwardingJNI.StringVector_get(swigCPtr, this, index);
  }

  public long size() {
    return LocalForwardingJNI.StringVector_size(swigCPtr, this);
  }

  public long capacity() {
    return LocalForwardingJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    LocalForwardingJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return LocalForwardingJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    LocalForwardingJNI.StringVector_clear(swigCPtr, this);
  }

  public void add(String x) {
    LocalForwardingJNI.StringVector_add(swigCPtr, this, x);
  }

  public StringVector() {
    this(LocalForwardingJNI.new_StringVector__SWIG_0(), true);
  }

  /**
   * Passes n unchanged to the native constructor.
   */
  public StringVector(long n) {
    this(LocalForwardingJNI.new_StringVector__SWIG_1(n), true);
  }

}
