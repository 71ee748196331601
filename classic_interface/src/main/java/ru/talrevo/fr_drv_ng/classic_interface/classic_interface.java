/*
 * Owns a native interface object from construction until delete, which frees it once and zeroes
 * the pointer. There is no finalize here, so only an explicit delete frees it.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class classic_interface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected classic_interface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(classic_interface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        classic_fr_drv_ngJNI.delete_classic_interface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public classic_interface() {
    this(classic_fr_drv_ngJNI.new_classic_interface(), true);
  }

}
