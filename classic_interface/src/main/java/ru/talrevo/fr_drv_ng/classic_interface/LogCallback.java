/*
 * Java handle for a native log callback whose onLog a subclass can override; the public
 * constructor creates the native object, owns it and connects it back to this instance so native
 * calls reach the override. swigCPtr holds the native address, 0 once deleted, and swigCMemOwn
 * decides whether delete frees it; finalize calls delete as a fallback.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class LogCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LogCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        classic_fr_drv_ngJNI.delete_LogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the pointer without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    classic_fr_drv_ngJNI.LogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    classic_fr_drv_ngJNI.LogCallback_change_ownership(this, swigCPtr, true);
  }

  public void onLog(String msg) {
    classic_fr_drv_ngJNI.LogCallback_onLog(swigCPtr, this, msg);
  }

  public LogCallback() {
    this(classic_fr_drv_ngJNI.new_LogCallback(), true);
    classic_fr_drv_ngJNI.LogCallback_director_connect(this, swigCPtr, true, true);
  }

}
