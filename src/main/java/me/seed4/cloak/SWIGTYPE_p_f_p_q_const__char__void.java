/*
 * Wraps a raw native address in a Java object so it can be passed around. The no-argument
 * constructor stores zero, and both static helpers return zero for a null object.
 */
package me.seed4.cloak;

public class SWIGTYPE_p_f_p_q_const__char__void {
  public transient long swigCPtr;

  public SWIGTYPE_p_f_p_q_const__char__void() {
    this.swigCPtr = 0;
  }

  /**
   * Only the address is stored. The boolean argument is ignored.
   */
  public SWIGTYPE_p_f_p_q_const__char__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_f_p_q_const__char__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static long swigRelease(SWIGTYPE_p_f_p_q_const__char__void obj) {
    long ptr = 0;
    if (obj != null) {
      ptr = obj.swigCPtr;        
    }
    return ptr;
  }

}
