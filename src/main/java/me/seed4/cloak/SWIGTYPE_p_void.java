/*
 * Untyped native address with no ownership. The no-argument form holds 0, and getCPtr also returns
 * 0 for null, so a null argument reaches native calls as a zero address.
 */
package me.seed4.cloak;

public class SWIGTYPE_p_void {
  public transient long ptr;

  public SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    ptr = cPtr;
  }

  public SWIGTYPE_p_void() {
    ptr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.ptr;
  }

  public static long swigRelease(SWIGTYPE_p_void obj) {
    long ptr = 0;
    if (obj != null) {
      ptr = obj.ptr;
    }
    return ptr;
  }

}
