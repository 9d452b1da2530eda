/*
 * Java handle for a native encryption object: the constructor allocates it, init sends a master
 * public key vector and returns an InitResult, and encrypt turns a string into a new vector; both
 * results own their native memory.
 */
package me.seed4.logencryption.jni;

public class EncryptionWrapper {
  private transient long swigCPtr;
  /**
   * Cleared before the native free, so a repeated delete() can never free the same object twice.
   */
  protected transient boolean swigCMemOwn;

  protected EncryptionWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EncryptionWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native object to the caller: returns its address and drops ownership before delete()
   * zeroes the pointer; throws if not owned, returns 0 for null.
   */
  protected static long swigRelease(EncryptionWrapper obj) {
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
        EncryptionJNI.delete_EncryptionWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EncryptionWrapper() {
    this(EncryptionJNI.new_EncryptionWrapper(), true);
  }

  public InitResult init(UCharVector masterPublicKey) {
    return new InitResult(EncryptionJNI.EncryptionWrapper_init(swigCPtr, this, UCharVector.getCPtr(masterPublicKey), masterPublicKey), true);
  }

  public UCharVector encrypt(String text) {
    return new UCharVector(EncryptionJNI.EncryptionWrapper_encrypt(swigCPtr, this, text), true);
  }

}
