/*
 * Stand-in for libsdk, the game's native client, which is not rebuilt. Every native method that
 * net.synorex.mini.GtMiniNative (and org.libsdl.app.SDLActivity.nativeSendQuit) declares is
 * implemented here by handing the call, with its arguments boxed, to the Java stand-in
 * standin.NativeEngine.call(name, args), which records it and gives the answer.
 */
#include <jni.h>

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    return (*env)->CallStaticObjectMethodA(env, c, m, &v);
}

static jobject bool_(JNIEnv *env, jboolean b) { jvalue v; v.z = b; return box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", v); }
static jobject int_(JNIEnv *env, jint i) { jvalue v; v.i = i; return box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v); }
static jobject long_(JNIEnv *env, jlong l) { jvalue v; v.j = l; return box(env, "java/lang/Long", "(J)Ljava/lang/Long;", v); }

/* Calls NativeEngine.call(name, args) with n arguments already boxed. */
static jobject call(JNIEnv *env, const char *name, int n, jobject *args) {
    jclass engine = (*env)->FindClass(env, "standin/NativeEngine");
    jmethodID m = (*env)->GetStaticMethodID(env, engine, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray array = (*env)->NewObjectArray(env, n, object, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, array, i, args[i]);
    return (*env)->CallStaticObjectMethod(env, engine, m, (*env)->NewStringUTF(env, name), array);
}

static jint unbox_int(JNIEnv *env, jobject o) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, "intValue", "()I"));
}

static jboolean unbox_bool(JNIEnv *env, jobject o) {
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, c, "booleanValue", "()Z"));
}

#define FN(name) Java_net_synorex_mini_GtMiniNative_##name

JNIEXPORT void JNICALL FN(setLanguage)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "setLanguage", 1, a); }
JNIEXPORT jstring JNICALL FN(translate)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; return (jstring) call(env, "translate", 1, a); }
JNIEXPORT jint JNICALL FN(cpp_1streaming_1press)(JNIEnv *env, jclass c, jlong id, jint state) {
    jobject a[] = {long_(env, id), int_(env, state)};
    return unbox_int(env, call(env, "cpp_streaming_press", 2, a));
}
JNIEXPORT void JNICALL FN(cpp_1streaming_1mode)(JNIEnv *env, jclass c, jint mode) { jobject a[] = {int_(env, mode)}; call(env, "cpp_streaming_mode", 1, a); }
JNIEXPORT jstring JNICALL FN(cpp_1streaming_1view)(JNIEnv *env, jclass c, jboolean mask, jboolean v) {
    jobject a[] = {bool_(env, mask), bool_(env, v)};
    return (jstring) call(env, "cpp_streaming_view", 2, a);
}
JNIEXPORT void JNICALL FN(cpp_1miniclient_1cancel)(JNIEnv *env, jclass c) { call(env, "cpp_miniclient_cancel", 0, NULL); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1destroy)(JNIEnv *env, jclass c) { call(env, "cpp_miniclient_destroy", 0, NULL); }
JNIEXPORT jboolean JNICALL FN(cpp_1miniclient_1init)(JNIEnv *env, jclass c, jstring files, jstring extFiles, jstring cache,
        jstring extCache, jstring apk, jstring obb, jstring package, jstring lang, jstring version) {
    jobject a[] = {files, extFiles, cache, extCache, apk, obb, package, lang, version};
    return unbox_bool(env, call(env, "cpp_miniclient_init", 9, a));
}
JNIEXPORT void JNICALL FN(cpp_1miniclient_1update_1api_1url)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "cpp_miniclient_update_api_url", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1webview_1status)(JNIEnv *env, jclass c, jint e) { jobject a[] = {int_(env, e)}; call(env, "cpp_miniclient_webview_status", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1webview_1command)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "cpp_miniclient_webview_command", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1set_1sdk_1param_1append_1url)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "cpp_miniclient_set_sdk_param_append_url", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1set_1sdk_1resource_1version_1info)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "cpp_miniclient_set_sdk_resource_version_info", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1start)(JNIEnv *env, jclass c, jboolean b) { jobject a[] = {bool_(env, b)}; call(env, "cpp_miniclient_start", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1text_1input_1result)(JNIEnv *env, jclass c, jstring s, jboolean b) {
    jobject a[] = {s, bool_(env, b)};
    call(env, "cpp_miniclient_text_input_result", 2, a);
}
JNIEXPORT void JNICALL FN(cpp_1miniclient_1bill_1products_1info)(JNIEnv *env, jclass c, jstring s) { jobject a[] = {s}; call(env, "cpp_miniclient_bill_products_info", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1bill_1purchase_1result)(JNIEnv *env, jclass c, jint e) { jobject a[] = {int_(env, e)}; call(env, "cpp_miniclient_bill_purchase_result", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1bill_1restore_1result)(JNIEnv *env, jclass c, jint e) { jobject a[] = {int_(env, e)}; call(env, "cpp_miniclient_bill_restore_result", 1, a); }
JNIEXPORT void JNICALL FN(cpp_1miniclient_1continueGame)(JNIEnv *env, jclass c) { call(env, "cpp_miniclient_continueGame", 0, NULL); }

/* SDL's own quit call, which DisposeTask makes when the game thread is disposed. */
JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeSendQuit(JNIEnv *env, jclass c) { call(env, "nativeSendQuit", 0, NULL); }
