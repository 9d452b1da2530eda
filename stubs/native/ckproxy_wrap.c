/* Stand-in for libckproxy_wrap, the JNI binding of the Cloak proxy (me.seed4.cloak.ckproxyJNI, CloakLogger)
 * over libckproxy (ckproxy.c). The old binding's startClient(config, logFn, userInfo) starts the client
 * and returns at once (transport/Server.kt stops it from the same single thread); the newer one,
 * startClient(config, logFn, eventFn, logLevel, callbackData, mode), blocks until stopClient(mode), as
 * transport/proxy/Connector.kt expects. The log writer calls CloakLogger.log(String); the event writer
 * calls CloakEventProcessor.INSTANCE.event(String), which getCallbackData() looks up. */
#include <jni.h>
#include <stdint.h>

typedef void (*ck_log_fn)(const char *msg);
typedef void (*ck_event_fn)(const char *json, void *data);
int StartClient(const char *config, ck_log_fn log, ck_event_fn ev, const char *logLevel, void *data,
                long long mode, int wait);
void StopClient(long long mode);

static JavaVM *vm;
static jclass logger;
static jmethodID logMethod;
static struct { jobject target; jmethodID event; } events;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
  vm = jvm;
  return JNI_VERSION_1_6;
}

/* Calls a Java void method taking one String, from any thread; a Java exception is dropped. */
static void call(jobject target, jmethodID m, int isStatic, const char *text) {
  JNIEnv *env;
  int attached = (*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_EDETACHED;
  if (attached && (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) return;
  jstring s = (*env)->NewStringUTF(env, text);
  if (isStatic) (*env)->CallStaticVoidMethod(env, target, m, s);
  else (*env)->CallVoidMethod(env, target, m, s);
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
  (*env)->DeleteLocalRef(env, s);
  if (attached) (*vm)->DetachCurrentThread(vm);
}

static void log_writer(const char *msg) {
  if (logger) call(logger, logMethod, 1, msg);
}

static void event_writer(const char *json, void *data) {
  if (data) call(events.target, events.event, 0, json);
}

JNIEXPORT jlong JNICALL Java_me_seed4_cloak_CloakLogger_getLogWriter(JNIEnv *env, jclass cls) {
  if (!logger) {
    logMethod = (*env)->GetStaticMethodID(env, cls, "log", "(Ljava/lang/String;)V");
    logger = (*env)->NewGlobalRef(env, cls);
  }
  return (intptr_t)log_writer;
}

JNIEXPORT jlong JNICALL Java_me_seed4_cloak_CloakLogger_getEventWriter(JNIEnv *env, jclass cls) {
  return (intptr_t)event_writer;
}

/* The address of the event target (CloakEventProcessor.INSTANCE and its event method), or 0 without it. */
JNIEXPORT jlong JNICALL Java_me_seed4_cloak_CloakLogger_getCallbackData(JNIEnv *env, jclass cls) {
  if (!events.target) {
    jclass p = (*env)->FindClass(env, "me/seed4/cloak/CloakEventProcessor");
    jfieldID f = p ? (*env)->GetStaticFieldID(env, p, "INSTANCE", "Lme/seed4/cloak/CloakEventProcessor;") : NULL;
    if (!f) { (*env)->ExceptionClear(env); return 0; }
    events.event = (*env)->GetMethodID(env, p, "event", "(Ljava/lang/String;)V");
    events.target = (*env)->NewGlobalRef(env, (*env)->GetStaticObjectField(env, p, f));
  }
  return (intptr_t)&events;
}

static jshort start(JNIEnv *env, jstring config, jlong logFn, jlong eventFn, jstring level, jlong data,
                    jlong mode, int wait) {
  const char *c = config ? (*env)->GetStringUTFChars(env, config, NULL) : NULL;
  const char *l = level ? (*env)->GetStringUTFChars(env, level, NULL) : NULL;
  int r = StartClient(c, (ck_log_fn)(intptr_t)logFn, (ck_event_fn)(intptr_t)eventFn, l,
                      (void *)(intptr_t)data, mode, wait);
  if (c) (*env)->ReleaseStringUTFChars(env, config, c);
  if (l) (*env)->ReleaseStringUTFChars(env, level, l);
  return (jshort)r;
}

/* Overloaded natives: long JNI names only, so each Java overload binds to its own function. */
JNIEXPORT jshort JNICALL Java_me_seed4_cloak_ckproxyJNI_startClient__Ljava_lang_String_2JLjava_lang_String_2(
    JNIEnv *env, jclass cls, jstring config, jlong logFn, jstring userInfo) {
  return start(env, config, logFn, 0, userInfo, 0, 0, 0);
}

JNIEXPORT jshort JNICALL Java_me_seed4_cloak_ckproxyJNI_startClient__Ljava_lang_String_2JJLjava_lang_String_2JJ(
    JNIEnv *env, jclass cls, jstring config, jlong logFn, jlong eventFn, jstring logLevel, jlong data, jlong mode) {
  return start(env, config, logFn, eventFn, logLevel, data, mode, 1);
}

JNIEXPORT void JNICALL Java_me_seed4_cloak_ckproxyJNI_stopClient__(JNIEnv *env, jclass cls) {
  StopClient(0);
}

JNIEXPORT void JNICALL Java_me_seed4_cloak_ckproxyJNI_stopClient__J(JNIEnv *env, jclass cls, jlong mode) {
  StopClient(mode);
}
