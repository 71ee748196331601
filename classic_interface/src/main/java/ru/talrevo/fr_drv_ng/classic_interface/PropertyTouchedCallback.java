/*
 * Holds a pointer to a native property-touched callback and lets a Java subclass answer
 * onPropertyTouched through the up-call in classic_fr_drv_ngJNI. The constructor creates the
 * native object owned by Java and connects it to this instance; swigReleaseOwnership and
 * swigTakeOwnership flip swigCMemOwn and tell the native side, and delete frees the object only
 * when owned.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class PropertyTouchedCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PropertyTouchedCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null, the address native code receives for no callback.
   */
  protected static long getCPtr(PropertyTouchedCallback obj) {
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
        classic_fr_drv_ngJNI.delete_PropertyTouchedCallback(swigCPtr);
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
    classic_fr_drv_ngJNI.PropertyTouchedCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    classic_fr_drv_ngJNI.PropertyTouchedCallback_change_ownership(this, swigCPtr, true);
  }

  public void onPropertyTouched(String key) {
    classic_fr_drv_ngJNI.PropertyTouchedCallback_onPropertyTouched(swigCPtr, this, key);
  }

  public PropertyTouchedCallback() {
    this(classic_fr_drv_ngJNI.new_PropertyTouchedCallback(), true);
    // Connecting needs swigCPtr, so it runs only after the delegated constructor has stored it.
    classic_fr_drv_ngJNI.PropertyTouchedCallback_director_connect(this, swigCPtr, true, true);
  }

}
