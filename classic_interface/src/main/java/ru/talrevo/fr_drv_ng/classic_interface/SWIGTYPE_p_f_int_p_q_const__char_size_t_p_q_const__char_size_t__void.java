/*
 * Holds a native address as a plain long so Java code can pass it along without reading it; the
 * protected static accessors give that address back.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class SWIGTYPE_p_f_int_p_q_const__char_size_t_p_q_const__char_size_t__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_int_p_q_const__char_size_t_p_q_const__char_size_t__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_int_p_q_const__char_size_t_p_q_const__char_size_t__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_int_p_q_const__char_size_t_p_q_const__char_size_t__void obj) {
    // A null wrapper yields 0, so passing null here stands for a null native pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_f_int_p_q_const__char_size_t_p_q_const__char_size_t__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
