/*
 * Wraps a native property-changed callback so Java code can override onPropertyChanged; the
 * no-argument constructor allocates and owns the native object and registers this instance with it
 * as the director. delete frees the native object only while swigCMemOwn is true and leaves
 * swigCPtr at 0, so repeated calls and the later finalize call do nothing more.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class PropertyChangedCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PropertyChangedCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PropertyChangedCallback obj) {
    // A null wrapper is passed to native code as address 0.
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
        classic_fr_drv_ngJNI.delete_PropertyChangedCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Set before the native call, so a later delete only drops the pointer.
    swigCMemOwn = false;
    classic_fr_drv_ngJNI.PropertyChangedCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    classic_fr_drv_ngJNI.PropertyChangedCallback_change_ownership(this, swigCPtr, true);
  }

  public void onPropertyChanged(String key) {
    classic_fr_drv_ngJNI.PropertyChangedCallback_onPropertyChanged(swigCPtr, this, key);
  }

  public PropertyChangedCallback() {
    this(classic_fr_drv_ngJNI.new_PropertyChangedCallback(), true);
    classic_fr_drv_ngJNI.PropertyChangedCallback_director_connect(this, swigCPtr, true, true);
  }

}
