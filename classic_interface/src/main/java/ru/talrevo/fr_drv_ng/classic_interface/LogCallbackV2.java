/*
 * Wraps a native log-callback object through a raw pointer so that a Java subclass can override
 * onLog. The no-arg constructor allocates the native object and then connects this instance to it.
 * delete frees native memory only while this side owns it.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class LogCallbackV2 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LogCallbackV2(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to pointer 0, so native code receives a null pointer when no callback is given.
   */
  protected static long getCPtr(LogCallbackV2 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the pointer makes a repeated delete or finalize a no-op.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        classic_fr_drv_ngJNI.delete_LogCallbackV2(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    classic_fr_drv_ngJNI.LogCallbackV2_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    classic_fr_drv_ngJNI.LogCallbackV2_change_ownership(this, swigCPtr, true);
  }

  public void onLog(int severity, String logger, String msg) {
    classic_fr_drv_ngJNI.LogCallbackV2_onLog(swigCPtr, this, severity, logger, msg);
  }

  public LogCallbackV2() {
    this(classic_fr_drv_ngJNI.new_LogCallbackV2(), true);
    // Connect needs the pointer that this() has just stored, so it must run second.
    classic_fr_drv_ngJNI.LogCallbackV2_director_connect(this, swigCPtr, true, true);
  }

}
