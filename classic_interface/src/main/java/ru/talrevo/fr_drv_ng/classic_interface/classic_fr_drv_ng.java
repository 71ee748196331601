/*
 * Reads and writes native global callback slots, and installs callbacks on a classic_interface or
 * process-wide. Each setter passes both the native pointer and the Java object. Each getter
 * returns null for pointer 0, and otherwise a new non-owning wrapper, so deleting that wrapper
 * never frees the native callback. The trampolines forward their arguments straight to native
 * code.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class classic_fr_drv_ng {
  public static void setG_propertyChangedCb(PropertyChangedCallback value) {
    // A null value reaches native code as pointer 0 through getCPtr.
    classic_fr_drv_ngJNI.g_propertyChangedCb_set(PropertyChangedCallback.getCPtr(value), value);
  }

  public static PropertyChangedCallback getG_propertyChangedCb() {
    long cPtr = classic_fr_drv_ngJNI.g_propertyChangedCb_get();
    // A fresh wrapper is built on every call, so it is never the same Java object that was passed
    // to the setter, even when it points at the same native callback.
    return (cPtr == 0) ? null : new PropertyChangedCallback(cPtr, false);
  }

  public static void setG_propertyTouchedCb(PropertyTouchedCallback value) {
    classic_fr_drv_ngJNI.g_propertyTouchedCb_set(PropertyTouchedCallback.getCPtr(value), value);
  }

  public static PropertyTouchedCallback getG_propertyTouchedCb() {
    long cPtr = classic_fr_drv_ngJNI.g_propertyTouchedCb_get();
    return (cPtr == 0) ? null : new PropertyTouchedCallback(cPtr, false);
  }

  public static void setG_logCb(LogCallback value) {
    classic_fr_drv_ngJNI.g_logCb_set(LogCallback.getCPtr(value), value);
  }

  public static LogCallback getG_logCb() {
    long cPtr = classic_fr_drv_ngJNI.g_logCb_get();
    return (cPtr == 0) ? null : new LogCallback(cPtr, false);
  }

  public static void setG_logCbV2(LogCallbackV2 value) {
    classic_fr_drv_ngJNI.g_logCbV2_set(LogCallbackV2.getCPtr(value), value);
  }

  public static LogCallbackV2 getG_logCbV2() {
    long cPtr = classic_fr_drv_ngJNI.g_logCbV2_get();
    return (cPtr == 0) ? null : new LogCallbackV2(cPtr, false);
  }

  public static void _propertyChangedTrampoline(String key) {
    classic_fr_drv_ngJNI._propertyChangedTrampoline(key);
  }

  public static void _propertyTouchedTrampoline(String key) {
    classic_fr_drv_ngJNI._propertyTouchedTrampoline(key);
  }

  public static void _logTrampoline(String msg) {
    classic_fr_drv_ngJNI._logTrampoline(msg);
  }

  /**
   * Each string is sent together with a separate long length, and both are passed through
   * unchanged.
   */
  public static void _logV2Trampoline(int severity, String logger_buf, long logger_len, String msg_buf, long msg_len) {
    classic_fr_drv_ngJNI._logV2Trampoline(severity, logger_buf, logger_len, msg_buf, msg_len);
  }

  /**
   * The interface and the callback each travel as a pointer plus their Java object. A null
   * interface or callback becomes pointer 0.
   */
  public static void installPropertyChangedCallback(classic_interface ci, PropertyChangedCallback cb) {
    classic_fr_drv_ngJNI.installPropertyChangedCallback(classic_interface.getCPtr(ci), ci, PropertyChangedCallback.getCPtr(cb), cb);
  }

  public static void installPropertyTouchedCallback(classic_interface ci, PropertyTouchedCallback cb) {
    classic_fr_drv_ngJNI.installPropertyTouchedCallback(classic_interface.getCPtr(ci), ci, PropertyTouchedCallback.getCPtr(cb), cb);
  }

  public static void installLogCallback(LogCallback cb) {
    classic_fr_drv_ngJNI.installLogCallback(LogCallback.getCPtr(cb), cb);
  }

  /**
   * Uses the same pointer-plus-object convention as the setters, with no interface argument.
   */
  public static void installLogCallbackV2(LogCallbackV2 cb) {
    classic_fr_drv_ngJNI.installLogCallbackV2(LogCallbackV2.getCPtr(cb), cb);
  }

}
