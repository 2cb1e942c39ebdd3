/* The test APK's own native library: says when the runtime runs its JNI_OnLoad. */
#include <stdio.h>

int JNI_OnLoad(void *vm, void *reserved) {
    fprintf(stderr, "I/rt: JNI_OnLoad\n");
    return 0x00010006; /* JNI_VERSION_1_6 */
}
