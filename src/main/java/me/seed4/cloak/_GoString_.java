/*
 * Wraps a native struct whose p field is read and written as a Java String and whose n field is
 * passed as a ptrdiff wrapper. When owned is true, the struct is freed through
 * ckproxyJNI.delete__GoString_ at most once.
 */
package me.seed4.cloak;

public class _GoString_ {
  public transient long ptr;
  public transient boolean owned;

  public _GoString_(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    ptr = cPtr;
  }

  public static long getCPtr(_GoString_ obj) {
    return (obj == null) ? 0 : obj.ptr;
  }

  /**
   * Fails for a non-owned wrapper. Otherwise it gives up ownership, zeroes ptr, and returns the
   * former address.
   */
  public static long swigRelease(_GoString_ obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.owned)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.ptr;
      obj.owned = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (ptr != 0) {
      if (owned) {
        owned = false;
        ckproxyJNI.delete__GoString_(ptr);
      }
      ptr = 0;
    }
  }

  public void setP(String value) {
    ckproxyJNI._GoString__p_set(ptr, this, value);
  }

  public String getP() {
    return ckproxyJNI._GoString__p_get(ptr, this);
  }

  public void setN(SWIGTYPE_p_ptrdiff_t value) {
    ckproxyJNI._GoString__n_set(ptr, this, SWIGTYPE_p_ptrdiff_t.getCPtr(value));
  }

  public SWIGTYPE_p_ptrdiff_t getN() {
    // Unlike the other getters, a zero result is not turned into null. A wrapper is always
    // returned, and its ptr may be 0.
    return new SWIGTYPE_p_ptrdiff_t(ckproxyJNI._GoString__n_get(ptr, this), true);
  }

  public _GoString_() {
    this(ckproxyJNI.new__GoString_(), true);
  }

}
