/*
 * Wraps a bare native address with no ownership. Nothing is ever freed, the boolean constructor
 * argument is ignored, and swigRelease only returns the address, or 0 for null.
 */
package me.seed4.cloak;

public class SWIGTYPE_p_ptrdiff_t {
  public transient long ptr;

  public SWIGTYPE_p_ptrdiff_t(long cPtr, boolean futureUse) {
    ptr = cPtr;
  }

  public SWIGTYPE_p_ptrdiff_t() {
    ptr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ptrdiff_t obj) {
    return (obj == null) ? 0 : obj.ptr;
  }

  public static long swigRelease(SWIGTYPE_p_ptrdiff_t obj) {
    long ptr = 0;
    if (obj != null) {
      ptr = obj.ptr;
    }
    return ptr;
  }

}
