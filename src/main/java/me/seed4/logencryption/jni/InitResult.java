/*
 * Java handle for a native result holding a key id string and an encrypted session key vector,
 * read and written through EncryptionJNI. It frees native memory on delete() or finalization only
 * when owned, as after its public constructor or EncryptionWrapper.init.
 */
package me.seed4.logencryption.jni;

public class InitResult {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected InitResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InitResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership out: returns the address and marks this object unowned before delete()
   * zeroes it; an unowned object throws, and null gives 0.
   */
  protected static long swigRelease(InitResult obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EncryptionJNI.delete_InitResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKeyId(String value) {
    EncryptionJNI.InitResult_keyId_set(swigCPtr, this, value);
  }

  public String getKeyId() {
    return EncryptionJNI.InitResult_keyId_get(swigCPtr, this);
  }

  public void setEncryptedSessionKey(UCharVector value) {
    EncryptionJNI.InitResult_encryptedSessionKey_set(swigCPtr, this, UCharVector.getCPtr(value), value);
  }

  /**
   * Wraps the field's address with ownership false, so deleting the returned vector never frees
   * it; an address of 0 yields null.
   */
  public UCharVector getEncryptedSessionKey() {
    long cPtr = EncryptionJNI.InitResult_encryptedSessionKey_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UCharVector(cPtr, false);
  }

  public InitResult() {
    this(EncryptionJNI.new_InitResult(), true);
  }

}
