/*
 * Declares the native entry points behind the callback wrappers and classic_interface, and loads
 * the native library when the class is first initialized. Wrappers pass their own address together
 * with themselves, and the static SwigDirector methods dispatch native events to a subclass
 * override. Besides per-object calls there are four global callback slots with set and get,
 * trampolines that make the native side emit an event to whatever a slot holds, and install
 * functions that fill those slots.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class classic_fr_drv_ngJNI {
  /**
   * Returns the address of a new native object; the matching delete takes that address back.
   */
  public final static native long new_classic_interface();
  public final static native void delete_classic_interface(long jarg1);

  public final static native long new_LogCallback();
  public final static native void delete_LogCallback(long jarg1);
  public final static native void LogCallback_onLog(long jarg1, LogCallback jarg1_, String jarg2);
  /**
   * The constructors pass true for both mem_own and weak_global.
   */
  public final static native void LogCallback_director_connect(LogCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void LogCallback_change_ownership(LogCallback obj, long cptr, boolean take_or_release);

  public final static native long new_LogCallbackV2();
  public final static native void delete_LogCallbackV2(long jarg1);
  public final static native void LogCallbackV2_onLog(long jarg1, LogCallbackV2 jarg1_, int jarg2, String jarg3, String jarg4);
  public final static native void LogCallbackV2_director_connect(LogCallbackV2 obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void LogCallbackV2_change_ownership(LogCallbackV2 obj, long cptr, boolean take_or_release);

  public final static native long new_PropertyChangedCallback();
  public final static native void delete_PropertyChangedCallback(long jarg1);
  public final static native void PropertyChangedCallback_onPropertyChanged(long jarg1, PropertyChangedCallback jarg1_, String jarg2);
  public final static native void PropertyChangedCallback_director_connect(PropertyChangedCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void PropertyChangedCallback_change_ownership(PropertyChangedCallback obj, long cptr, boolean take_or_release);

  public final static native long new_PropertyTouchedCallback();
  public final static native void delete_PropertyTouchedCallback(long jarg1);
  public final static native void PropertyTouchedCallback_onPropertyTouched(long jarg1, PropertyTouchedCallback jarg1_, String jarg2);
  public final static native void PropertyTouchedCallback_director_connect(PropertyTouchedCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void PropertyTouchedCallback_change_ownership(PropertyTouchedCallback obj, long cptr, boolean take_or_release);

  /**
   * Each setter takes the callback's address and the wrapper itself, while each getter returns a
   * plain address that callers must wrap themselves.
   */
  public final static native void g_propertyChangedCb_set(long jarg1, PropertyChangedCallback jarg1_);
  public final static native long g_propertyChangedCb_get();
  public final static native void g_propertyTouchedCb_set(long jarg1, PropertyTouchedCallback jarg1_);
  public final static native long g_propertyTouchedCb_get();
  public final static native void g_logCb_set(long jarg1, LogCallback jarg1_);
  public final static native long g_logCb_get();
  public final static native void g_logCbV2_set(long jarg1, LogCallbackV2 jarg1_);
  public final static native long g_logCbV2_get();

  public final static native void _propertyChangedTrampoline(String jarg1);
  public final static native void _propertyTouchedTrampoline(String jarg1);
  public final static native void _logTrampoline(String jarg1);
  /**
   * The long arguments are character counts: ClassicCallbacksTest passes "transport" with 5 and
   * expects the callback to receive "trans".
   */
  public final static native void _logV2Trampoline(int jarg1, String jarg2, long jarg3, String jarg4, long jarg5);

  /**
   * Property callbacks are installed against a classic_interface instance, log callbacks only
   * globally.
   */
  public final static native void installPropertyChangedCallback(long jarg1, classic_interface jarg1_, long jarg2, PropertyChangedCallback jarg2_);
  public final static native void installPropertyTouchedCallback(long jarg1, classic_interface jarg1_, long jarg2, PropertyTouchedCallback jarg2_);
  public final static native void installLogCallback(long jarg1, LogCallback jarg1_);
  public final static native void installLogCallbackV2(long jarg1, LogCallbackV2 jarg1_);

  // Up-calls: the native directors call these to reach a Java override.
  public static void SwigDirector_LogCallback_onLog(LogCallback jself, String msg) {
    // jself is the subclass instance, so virtual dispatch runs the Java override.
    jself.onLog(msg);
  }
  public static void SwigDirector_LogCallbackV2_onLog(LogCallbackV2 jself, int severity, String logger, String msg) {
    jself.onLog(severity, logger, msg);
  }
  public static void SwigDirector_PropertyChangedCallback_onPropertyChanged(PropertyChangedCallback jself, String key) {
    jself.onPropertyChanged(key);
  }
  public static void SwigDirector_PropertyTouchedCallback_onPropertyTouched(PropertyTouchedCallback jself, String key) {
    jself.onPropertyTouched(key);
  }

  private final static native void swig_module_init();

  static {
    // The native library is looked up on java.library.path.
    System.loadLibrary("classic_fr_drv_ng");
    // swig_module_init is itself native, so it can run only after loadLibrary succeeds; if loading
    // fails, the UnsatisfiedLinkError leaves the class uninitialized and later uses of it fail
    // with NoClassDefFoundError.
    swig_module_init();
  }
}
