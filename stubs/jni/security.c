/*
 * Stand-in for the app's missing native library libsecurity.so.
 * It provides utils.request.Security.getSecurityKey(), the DES key that utils.DesTool uses.
 * The key below is this stand-in's own, made for the stand-in backend (stubs/server);
 * it is not the product's key.
 */
#include <jni.h>

static const char *STAND_IN_KEY = "xyStandInKey2024";

JNIEXPORT jstring JNICALL
Java_com_obvonix_xylc_utils_request_Security_getSecurityKey(JNIEnv *env, jclass clazz)
{
    (void) clazz;
    return (*env)->NewStringUTF(env, STAND_IN_KEY);
}
