/*
 * Wraps a native struct with data, len and cap fields, reached through ptr. When owned is true,
 * the struct is freed by ckproxyJNI.delete_GoSlice. A new instance from the no-argument
 * constructor owns its struct. An instance built from an existing address owns it only if told to.
 */
package me.seed4.cloak;

public class GoSlice {
  public transient long ptr;
  public transient boolean owned;

  public GoSlice(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    ptr = cPtr;
  }

  public static long getCPtr(GoSlice obj) {
    return (obj == null) ? 0 : obj.ptr;
  }

  /**
   * Throws when the memory is not owned. Owned is cleared before delete, so the struct is detached
   * rather than freed, and the caller receives its address. Null returns 0.
   */
  public static long swigRelease(GoSlice obj) {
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
   * Runs under the instance lock, so it frees memory once even when called concurrently with
   * finalization. A wrapper that does not own its struct is only detached by zeroing ptr.
   */
  public synchronized void delete() {
    if (ptr != 0) {
      if (owned) {
        owned = false;
        ckproxyJNI.delete_GoSlice(ptr);
      }
      ptr = 0;
    }
  }

  public void setData(SWIGTYPE_p_void value) {
    ckproxyJNI.GoSlice_data_set(ptr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getData() {
    long cPtr = ckproxyJNI.GoSlice_data_get(ptr, this);
    // A null data pointer reads back as null, not as an empty wrapper.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void setLen(long value) {
    ckproxyJNI.GoSlice_len_set(ptr, this, value);
  }

  public long getLen() {
    return ckproxyJNI.GoSlice_len_get(ptr, this);
  }

  public void setCap(long value) {
    ckproxyJNI.GoSlice_cap_set(ptr, this, value);
  }

  public long getCap() {
    return ckproxyJNI.GoSlice_cap_get(ptr, this);
  }

  public GoSlice() {
    this(ckproxyJNI.new_GoSlice(), true);
  }

}
