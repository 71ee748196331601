/*
 * Stores a native address set at construction and hands it back unchanged through getCPtr and
 * swigRelease.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t {
  private transient long swigCPtr;

  /**
   * The boolean parameter is ignored; only cPtr is kept.
   */
  protected SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t obj) {
    // Gives the same result as getCPtr and leaves swigCPtr as it is.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
