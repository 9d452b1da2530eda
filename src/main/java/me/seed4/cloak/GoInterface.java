/*
 * Holds the address of a native struct in ptr. When owned is true, the struct is freed through
 * ckproxyJNI.delete_GoInterface from delete, swigRelease or finalization. Accessors pass ptr plus
 * this to the native getters and setters for the t and v fields.
 */
package me.seed4.cloak;

public class GoInterface {
  public transient long ptr;
  public transient boolean owned;

  public GoInterface(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    ptr = cPtr;
  }

  public static long getCPtr(GoInterface obj) {
    return (obj == null) ? 0 : obj.ptr;
  }

  /**
   * Hands the native memory to the caller. It throws if this wrapper does not own the memory.
   * Otherwise it clears owned before delete, so the struct stays allocated, zeroes ptr, and
   * returns the old address; null yields 0.
   */
  public static long swigRelease(GoInterface obj) {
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

  /**
   * Synchronized, and ptr is zeroed afterwards, so repeated calls, including the one from
   * finalize, free the struct at most once.
   */
  public synchronized void delete() {
    if (ptr != 0) {
      if (owned) {
        owned = false;
        ckproxyJNI.delete_GoInterface(ptr);
      }
      ptr = 0;
    }
  }

  public void setT(SWIGTYPE_p_void value) {
    ckproxyJNI.GoInterface_t_set(ptr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getT() {
    long cPtr = ckproxyJNI.GoInterface_t_get(ptr, this);
    // A zero address becomes null; otherwise the returned wrapper does not own the memory.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void setV(SWIGTYPE_p_void value) {
    ckproxyJNI.GoInterface_v_set(ptr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getV() {
    long cPtr = ckproxyJNI.GoInterface_v_get(ptr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public GoInterface() {
    // Allocates a new native struct, which this wrapper then owns.
    this(ckproxyJNI.new_GoInterface(), true);
  }

}
