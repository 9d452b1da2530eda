/* Stand-in for libovpncli (the OpenVPN 3 client's JNI library with the Seed4API_* classes). The
 * net.openvpn.openvpn classes are plain Java stand-ins, so this library only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  return JNI_VERSION_1_6;
}
