/*
 * Stand-in for the driver's native classic interface library classic_fr_drv_ng, which can't be
 * had here. It holds the four global callbacks, the trampolines that call them, the install
 * functions (which also hand the property trampolines to the classic_interface object), and the
 * JNI side of ru.talrevo.fr_drv_ng.classic_interface.classic_fr_drv_ngJNI, with directors so that a
 * C++ call of a callback reaches the Java override.
 */
#include <jni.h>
#include <stdint.h>
#include <functional>
#include <string>

// The driver's classes, as the binding sees them.

class LogCallback {
public:
	virtual ~LogCallback() {}
	virtual void onLog(const std::string &msg) {}
};

class LogCallbackV2 {
public:
	virtual ~LogCallbackV2() {}
	virtual void onLog(int severity, const std::string &logger, const std::string &msg) {}
};

class PropertyChangedCallback {
public:
	virtual ~PropertyChangedCallback() {}
	virtual void onPropertyChanged(const std::string &key) {}
};

class PropertyTouchedCallback {
public:
	virtual ~PropertyTouchedCallback() {}
	virtual void onPropertyTouched(const std::string &key) {}
};

class classic_interface {
public:
	std::function<void(const std::string &)> propertyChanged, propertyTouched;
};

PropertyChangedCallback *g_propertyChangedCb = 0;
PropertyTouchedCallback *g_propertyTouchedCb = 0;
LogCallback *g_logCb = 0;
LogCallbackV2 *g_logCbV2 = 0;

void _propertyChangedTrampoline(const std::string &key)
{
	if (g_propertyChangedCb) g_propertyChangedCb->onPropertyChanged(key);
}

void _propertyTouchedTrampoline(const std::string &key)
{
	if (g_propertyTouchedCb) g_propertyTouchedCb->onPropertyTouched(key);
}

void _logTrampoline(const std::string &msg)
{
	if (g_logCb) g_logCb->onLog(msg);
}

void _logV2Trampoline(int severity, const char *logger_buf, size_t logger_len, const char *msg_buf, size_t msg_len)
{
	if (g_logCbV2) g_logCbV2->onLog(severity, std::string(logger_buf, logger_len), std::string(msg_buf, msg_len));
}

void installPropertyChangedCallback(classic_interface *ci, PropertyChangedCallback *cb)
{
	g_propertyChangedCb = cb;
	if (ci) ci->propertyChanged = _propertyChangedTrampoline;
}

void installPropertyTouchedCallback(classic_interface *ci, PropertyTouchedCallback *cb)
{
	g_propertyTouchedCb = cb;
	if (ci) ci->propertyTouched = _propertyTouchedTrampoline;
}

void installLogCallback(LogCallback *cb) { g_logCb = cb; }
void installLogCallbackV2(LogCallbackV2 *cb) { g_logCbV2 = cb; }

// Directors: each native callback keeps a reference to its Java object and calls the up-call of
// classic_fr_drv_ngJNI, which calls the Java override. A weak reference while Java owns the native
// object, a strong one after swigReleaseOwnership, so the Java object lives as long as C++ needs it.

static JavaVM *vm;
static jclass jni;
static jmethodID upLog, upLogV2, upChanged, upTouched;

static JNIEnv *env()
{
	JNIEnv *e;
	if (vm->GetEnv((void **)&e, JNI_VERSION_1_6) != JNI_OK) vm->AttachCurrentThread((void **)&e, 0);
	return e;
}

static std::string str(JNIEnv *e, jstring j)
{
	if (!j) return std::string();
	const char *c = e->GetStringUTFChars(j, 0);
	std::string s(c);
	e->ReleaseStringUTFChars(j, c);
	return s;
}

static jint arg(JNIEnv *, int v) { return v; }
static jstring arg(JNIEnv *e, const std::string &s) { return e->NewStringUTF(s.c_str()); }

class Director {
	jobject self = 0;
	bool weak = false;
public:
	void set(JNIEnv *e, jobject j, bool weakRef)
	{
		if (self) weak ? e->DeleteWeakGlobalRef(self) : e->DeleteGlobalRef(self);
		weak = weakRef;
		self = !j ? 0 : weak ? e->NewWeakGlobalRef(j) : e->NewGlobalRef(j);
	}
	// A local reference to the Java object, or null once it was collected.
	jobject get(JNIEnv *e) { return self ? e->NewLocalRef(self) : 0; }
	// Calls the up-call m with the Java object and the arguments, if the object is still there.
	template <class... A> void up(jmethodID m, const A &...a)
	{
		JNIEnv *e = env();
		e->PushLocalFrame(8);
		jobject j = get(e);
		if (j) e->CallStaticVoidMethod(jni, m, j, arg(e, a)...);
		e->PopLocalFrame(0);
	}
	// The native object is freed: the Java wrapper lets go of its pointer.
	virtual ~Director()
	{
		JNIEnv *e = env();
		jobject j = get(e);
		if (j) {
			e->CallVoidMethod(j, e->GetMethodID(e->GetObjectClass(j), "swigDirectorDisconnect", "()V"));
			e->DeleteLocalRef(j);
		}
		set(e, 0, false);
	}
};

struct SwigDirector_LogCallback : LogCallback, Director {
	void onLog(const std::string &msg) override { up(upLog, msg); }
};

struct SwigDirector_LogCallbackV2 : LogCallbackV2, Director {
	void onLog(int severity, const std::string &logger, const std::string &msg) override
	{
		up(upLogV2, severity, logger, msg);
	}
};

struct SwigDirector_PropertyChangedCallback : PropertyChangedCallback, Director {
	void onPropertyChanged(const std::string &key) override { up(upChanged, key); }
};

struct SwigDirector_PropertyTouchedCallback : PropertyTouchedCallback, Director {
	void onPropertyTouched(const std::string &key) override { up(upTouched, key); }
};

// True when jself is the Java object of the director cb: its own call of the method then runs the
// C++ base, not the override again.
template <class C> static bool isSelf(JNIEnv *e, C *cb, jobject jself)
{
	Director *d = dynamic_cast<Director *>(cb);
	jobject j = d ? d->get(e) : 0;
	bool same = j && e->IsSameObject(j, jself);
	if (j) e->DeleteLocalRef(j);
	return same;
}

template <class C> static C *ptr(jlong p) { return (C *)(intptr_t)p; }

#define JNI(ret, name) extern "C" JNIEXPORT ret JNICALL \
	Java_ru_talrevo_fr_1drv_1ng_classic_1interface_classic_1fr_1drv_1ngJNI_##name

// new, delete, director_connect and change_ownership of a callback class; M is its mangled name.
#define CALLBACK(C, M) \
	JNI(jlong, new_1##M)(JNIEnv *, jclass) { return (jlong)(intptr_t) new SwigDirector_##C(); } \
	JNI(void, delete_1##M)(JNIEnv *, jclass, jlong p) { delete ptr<C>(p); } \
	JNI(void, M##_1director_1connect)(JNIEnv *e, jclass, jobject self, jlong p, jboolean own, jboolean weak) \
	{ dynamic_cast<Director *>(ptr<C>(p))->set(e, self, weak || !own); } \
	JNI(void, M##_1change_1ownership)(JNIEnv *e, jclass, jobject self, jlong p, jboolean take) \
	{ dynamic_cast<Director *>(ptr<C>(p))->set(e, self, take); }

// set and get of a global callback; M is its mangled name.
#define GLOBAL(C, G, M) \
	JNI(void, M##_1set)(JNIEnv *, jclass, jlong p, jobject) { G = ptr<C>(p); } \
	JNI(jlong, M##_1get)(JNIEnv *, jclass) { return (jlong)(intptr_t)G; }

CALLBACK(LogCallback, LogCallback)
CALLBACK(LogCallbackV2, LogCallbackV2)
CALLBACK(PropertyChangedCallback, PropertyChangedCallback)
CALLBACK(PropertyTouchedCallback, PropertyTouchedCallback)

GLOBAL(PropertyChangedCallback, g_propertyChangedCb, g_1propertyChangedCb)
GLOBAL(PropertyTouchedCallback, g_propertyTouchedCb, g_1propertyTouchedCb)
GLOBAL(LogCallback, g_logCb, g_1logCb)
GLOBAL(LogCallbackV2, g_logCbV2, g_1logCbV2)

JNI(void, LogCallback_1onLog)(JNIEnv *e, jclass, jlong p, jobject self, jstring msg)
{
	LogCallback *cb = ptr<LogCallback>(p);
	isSelf(e, cb, self) ? cb->LogCallback::onLog(str(e, msg)) : cb->onLog(str(e, msg));
}

JNI(void, LogCallbackV2_1onLog)(JNIEnv *e, jclass, jlong p, jobject self, jint severity, jstring logger, jstring msg)
{
	LogCallbackV2 *cb = ptr<LogCallbackV2>(p);
	if (isSelf(e, cb, self)) cb->LogCallbackV2::onLog(severity, str(e, logger), str(e, msg));
	else cb->onLog(severity, str(e, logger), str(e, msg));
}

JNI(void, PropertyChangedCallback_1onPropertyChanged)(JNIEnv *e, jclass, jlong p, jobject self, jstring key)
{
	PropertyChangedCallback *cb = ptr<PropertyChangedCallback>(p);
	isSelf(e, cb, self) ? cb->PropertyChangedCallback::onPropertyChanged(str(e, key)) : cb->onPropertyChanged(str(e, key));
}

JNI(void, PropertyTouchedCallback_1onPropertyTouched)(JNIEnv *e, jclass, jlong p, jobject self, jstring key)
{
	PropertyTouchedCallback *cb = ptr<PropertyTouchedCallback>(p);
	isSelf(e, cb, self) ? cb->PropertyTouchedCallback::onPropertyTouched(str(e, key)) : cb->onPropertyTouched(str(e, key));
}

JNI(jlong, new_1classic_1interface)(JNIEnv *, jclass) { return (jlong)(intptr_t) new classic_interface(); }
JNI(void, delete_1classic_1interface)(JNIEnv *, jclass, jlong p) { delete ptr<classic_interface>(p); }

JNI(void, _1propertyChangedTrampoline)(JNIEnv *e, jclass, jstring key) { _propertyChangedTrampoline(str(e, key)); }
JNI(void, _1propertyTouchedTrampoline)(JNIEnv *e, jclass, jstring key) { _propertyTouchedTrampoline(str(e, key)); }
JNI(void, _1logTrampoline)(JNIEnv *e, jclass, jstring msg) { _logTrampoline(str(e, msg)); }

JNI(void, _1logV2Trampoline)(JNIEnv *e, jclass, jint severity, jstring logger, jlong logger_len, jstring msg, jlong msg_len)
{
	std::string l = str(e, logger), m = str(e, msg);
	_logV2Trampoline(severity, l.data(), (size_t)logger_len, m.data(), (size_t)msg_len);
}

JNI(void, installPropertyChangedCallback)(JNIEnv *, jclass, jlong ci, jobject, jlong cb, jobject)
{
	installPropertyChangedCallback(ptr<classic_interface>(ci), ptr<PropertyChangedCallback>(cb));
}

JNI(void, installPropertyTouchedCallback)(JNIEnv *, jclass, jlong ci, jobject, jlong cb, jobject)
{
	installPropertyTouchedCallback(ptr<classic_interface>(ci), ptr<PropertyTouchedCallback>(cb));
}

JNI(void, installLogCallback)(JNIEnv *, jclass, jlong cb, jobject) { installLogCallback(ptr<LogCallback>(cb)); }
JNI(void, installLogCallbackV2)(JNIEnv *, jclass, jlong cb, jobject) { installLogCallbackV2(ptr<LogCallbackV2>(cb)); }

#define PKG "Lru/talrevo/fr_drv_ng/classic_interface/"
#define STR "Ljava/lang/String;"

JNI(void, swig_1module_1init)(JNIEnv *e, jclass c)
{
	e->GetJavaVM(&vm);
	jni = (jclass)e->NewGlobalRef(c);
	upLog = e->GetStaticMethodID(c, "SwigDirector_LogCallback_onLog", "(" PKG "LogCallback;" STR ")V");
	upLogV2 = e->GetStaticMethodID(c, "SwigDirector_LogCallbackV2_onLog", "(" PKG "LogCallbackV2;I" STR STR ")V");
	upChanged = e->GetStaticMethodID(c, "SwigDirector_PropertyChangedCallback_onPropertyChanged",
			"(" PKG "PropertyChangedCallback;" STR ")V");
	upTouched = e->GetStaticMethodID(c, "SwigDirector_PropertyTouchedCallback_onPropertyTouched",
			"(" PKG "PropertyTouchedCallback;" STR ")V");
}
