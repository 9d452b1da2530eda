/*
 * Declares the native functions behind InitResult, EncryptionWrapper and UCharVector. Each
 * per-object operation takes the object's native address as a long together with the Java object
 * itself, which keeps that object reachable for the whole call; new_ functions return a fresh
 * address and delete_ functions free one. Addresses returned by other functions are wrapped by the
 * calling classes, which decide whether the wrapper owns them.
 */
package me.seed4.logencryption.jni;

public class EncryptionJNI {
  public final static native long new_InitResult();
  public final static native void InitResult_keyId_set(long jarg1, InitResult jarg1_, String jarg2);
  public final static native String InitResult_keyId_get(long jarg1, InitResult jarg1_);
  /**
   * The setter receives both the vector's address and the vector; the getter returns a bare
   * address that InitResult wraps without ownership.
   */
  public final static native void InitResult_encryptedSessionKey_set(long jarg1, InitResult jarg1_, long jarg2, UCharVector jarg2_);
  public final static native long InitResult_encryptedSessionKey_get(long jarg1, InitResult jarg1_);
  public final static native void delete_InitResult(long jarg1);
  public final static native long new_EncryptionWrapper();
  public final static native long EncryptionWrapper_init(long jarg1, EncryptionWrapper jarg1_, long jarg2, UCharVector jarg2_);
  public final static native long EncryptionWrapper_encrypt(long jarg1, EncryptionWrapper jarg1_, String jarg2);
  public final static native void delete_EncryptionWrapper(long jarg1);
  public final static native long new_UCharVector__SWIG_0();
  public final static native long new_UCharVector__SWIG_1(long jarg1, UCharVector jarg1_);
  public final static native boolean UCharVector_isEmpty(long jarg1, UCharVector jarg1_);
  public final static native void UCharVector_clear(long jarg1, UCharVector jarg1_);
  /**
   * Called by UCharVector(int count, short value) with those two arguments.
   */
  public final static native long new_UCharVector__SWIG_2(int jarg1, short jarg2);
  public final static native int UCharVector_doCapacity(long jarg1, UCharVector jarg1_);
  public final static native void UCharVector_doReserve(long jarg1, UCharVector jarg1_, int jarg2);
  public final static native int UCharVector_doSize(long jarg1, UCharVector jarg1_);
  /**
   * SWIG_0 takes only a value and backs add(Short); SWIG_1 takes an index before the value and
   * backs add(int, Short).
   */
  public final static native void UCharVector_doAdd__SWIG_0(long jarg1, UCharVector jarg1_, short jarg2);
  public final static native void UCharVector_doAdd__SWIG_1(long jarg1, UCharVector jarg1_, int jarg2, short jarg3);
  public final static native short UCharVector_doRemove(long jarg1, UCharVector jarg1_, int jarg2);
  public final static native short UCharVector_doGet(long jarg1, UCharVector jarg1_, int jarg2);
  public final static native short UCharVector_doSet(long jarg1, UCharVector jarg1_, int jarg2, short jarg3);
  public final static native void UCharVector_doRemoveRange(long jarg1, UCharVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_UCharVector(long jarg1);
}
