/*
 * Presents a native vector as a java.util List of Short, so ordinary collection code can read and
 * edit it element by element through native calls. Each List operation forwards to a private do*
 * method and from there to EncryptionJNI with this object's address; add and remove bump modCount
 * so AbstractList iterators fail fast on concurrent changes. Owned vectors are freed once by
 * delete() or finalization, while borrowed ones only lose their address.
 */
package me.seed4.logencryption.jni;

import java.util.AbstractList;
import java.util.RandomAccess;

public class UCharVector extends AbstractList<Short> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected UCharVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UCharVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(UCharVector obj) {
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
        EncryptionJNI.delete_UCharVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Sizes storage once with reserve(length) before appending in order; a 32-element array gives
   * one reserve(32) and then 32 native appends.
   */
  public UCharVector(short[] initialElements) {
    this();
    reserve(initialElements.length);

    for (short element : initialElements) {
      add(element);
    }
  }

  /**
   * The element count is unknown up front, so nothing is reserved; a null element throws
   * NullPointerException when unboxed to short.
   */
  public UCharVector(Iterable<Short> initialElements) {
    this();
    for (short element : initialElements) {
      add(element);
    }
  }

  public Short get(int index) {
    return doGet(index);
  }

  /**
   * Replacing an element is not a structural change, so modCount stays untouched; a null e throws
   * NullPointerException on unboxing.
   */
  public Short set(int index, Short e) {
    return doSet(index, e);
  }

  /**
   * Returns true on every call, as the List contract requires for an append.
   */
  public boolean add(Short e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Short e) {
    modCount++;
    doAdd(index, e);
  }

  public Short remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList's subList views call this, so subList(a, b).clear() removes the whole range in a
   * single native call.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public UCharVector() {
    this(EncryptionJNI.new_UCharVector__SWIG_0(), true);
  }

  /**
   * A null other sends address 0 to the native constructor.
   */
  public UCharVector(UCharVector other) {
    this(EncryptionJNI.new_UCharVector__SWIG_1(UCharVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return EncryptionJNI.UCharVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EncryptionJNI.UCharVector_clear(swigCPtr, this);
  }

  /**
   * Passes count and value straight to the native constructor, and the new vector owns its memory.
   */
  public UCharVector(int count, short value) {
    this(EncryptionJNI.new_UCharVector__SWIG_2(count, value), true);
  }

  private int doCapacity() {
    return EncryptionJNI.UCharVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    EncryptionJNI.UCharVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return EncryptionJNI.UCharVector_doSize(swigCPtr, this);
  }

  private void doAdd(short x) {
    EncryptionJNI.UCharVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, short x) {
    EncryptionJNI.UCharVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private short doRemove(int index) {
    return EncryptionJNI.UCharVector_doRemove(swigCPtr, this, index);
  }

  private short doGet(int index) {
    return EncryptionJNI.UCharVector_doGet(swigCPtr, this, index);
  }

  private short doSet(int index, short val) {
    return EncryptionJNI.UCharVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    EncryptionJNI.UCharVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
