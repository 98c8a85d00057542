/* Stand-in for the game's native library libbattlealert (the game itself is not on this machine):
 * each JNI method the Java side declares native writes what it received to android.util.Log under
 * the tag "Game", so a run or a test can read what the game was told. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void logf_(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, text));
}

static void log_call(JNIEnv *env, const char *name, const char *prefix, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : "null";
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : "null";
    size_t n = strlen(name) + strlen(prefix) + strlen(sa) + strlen(sb) + 8;
    char text[n];
    snprintf(text, n, b ? "%s(%s%s, %s)" : "%s(%s%s)", name, prefix, sa, sb);
    logf_(env, text);
    if (a) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (b) (*env)->ReleaseStringUTFChars(env, b, sb);
}

static void log_result(JNIEnv *env, const char *name, jboolean success, jint code, jstring message) {
    char flags[48];
    snprintf(flags, sizeof flags, "%s, %d, ", success ? "true" : "false", (int) code);
    log_call(env, name, flags, message, NULL);
}

JNIEXPORT void JNICALL Java_com_gartebex_ba_BattleAlert_initData(JNIEnv *env, jobject self, jstring data) {
    log_call(env, "initData", "", data, NULL);
}

JNIEXPORT void JNICALL Java_com_gartebex_ba_BattleAlert_nativeOnInitSDK(JNIEnv *env, jobject self, jboolean s, jint c, jstring m) {
    log_result(env, "nativeOnInitSDK", s, c, m);
}

JNIEXPORT void JNICALL Java_com_gartebex_ba_BattleAlert_nativeOnLogin(JNIEnv *env, jobject self, jboolean s, jint c, jstring m) {
    log_result(env, "nativeOnLogin", s, c, m);
}

JNIEXPORT void JNICALL Java_com_gartebex_ba_BattleAlert_nativeOnLogout(JNIEnv *env, jobject self) {
    logf_(env, "nativeOnLogout()");
}

JNIEXPORT void JNICALL Java_com_gartebex_ba_BattleAlert_nativeOnPay(JNIEnv *env, jobject self, jboolean s, jint c, jstring m) {
    log_result(env, "nativeOnPay", s, c, m);
}

JNIEXPORT void JNICALL Java_com_gartebex_ext_DeviceHelper_AlertDialogEventAsync(JNIEnv *env, jclass cls, jstring code, jstring result) {
    log_call(env, "AlertDialogEventAsync", "", code, result);
}

JNIEXPORT void JNICALL Java_com_gartebex_ext_DeviceHelper_onAndroidCallback(JNIEnv *env, jclass cls, jstring a, jstring b) {
    log_call(env, "onAndroidCallback", "", a, b);
}

JNIEXPORT void JNICALL Java_com_gartebex_ext_WebDialog_onWebCallback(JNIEnv *env, jobject self, jstring token, jstring flag) {
    log_call(env, "onWebCallback", "", token, flag);
}
