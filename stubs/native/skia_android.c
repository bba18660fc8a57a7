/*
 * skia_android.c - stand-in for libskia_android, the 2D graphics library that the native score
 * engine was linked against. The Java side only loads it (System.loadLibrary("skia_android")
 * before "Jellyscorepp" in JniScoreManager, JniChordsManager and DicoChordsActivity) and declares
 * no native method of its own here: every JNI method lives in Jellyscorepp.c. This library only
 * has to exist and load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm;
    (void)reserved;
    return JNI_VERSION_1_6;
}
