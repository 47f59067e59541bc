/*
 * STAND-IN for the keyboard's native driver library pkbdutil, not the driver: there is no
 * keyboard here. It keeps the device's state as files in one folder, named by the environment
 * setting PKBDUTIL_STUB_DIR (default: stub-keyboard in the working directory), read afresh on
 * each call so that a run can change them while the program runs:
 *   layout     the queryDevice() reply, decimal or 0x-hex; 0x11 (MSR, U.S. layout) when missing
 *   profile    the image that downloadProfile() stored; 1280 zero bytes when missing
 *   firmware   the last codeUpdateFirmware() data
 *   scancodes  the keyboard's raw scan codes: each getScanCode() call takes off the first line,
 *              hex bytes separated by spaces
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_FILE 65536

static int retry = 3;

static void stubPath(char *buf, size_t size, const char *name)
{
    const char *dir = getenv("PKBDUTIL_STUB_DIR");
    snprintf(buf, size, "%s/%s", (dir && *dir) ? dir : "stub-keyboard", name);
}

/* Reads at most max bytes of the named file; -1 when it cannot be opened. */
static long readStubFile(const char *name, unsigned char *buf, long max)
{
    char path[4096];
    stubPath(path, sizeof path, name);
    FILE *f = fopen(path, "rb");
    if (!f)
        return -1;
    long n = (long) fread(buf, 1, (size_t) max, f);
    fclose(f);
    return n;
}

static int writeStubFile(const char *name, const unsigned char *data, long length)
{
    char path[4096];
    stubPath(path, sizeof path, "");
    mkdir(path, 0755);
    stubPath(path, sizeof path, name);
    FILE *f = fopen(path, "wb");
    if (!f)
        return -1;
    long n = (long) fwrite(data, 1, (size_t) length, f);
    return (fclose(f) == 0 && n == length) ? 0 : -1;
}

static jbyteArray toJava(JNIEnv *env, const unsigned char *data, long length)
{
    jbyteArray array = (*env)->NewByteArray(env, (jsize) length);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) length, (const jbyte *) data);
    return array;
}

/* Stores length bytes of a Java array (all of it when length is out of range) in a file. */
static jint storeArray(JNIEnv *env, const char *name, jbyteArray data, jint length)
{
    jsize size = (*env)->GetArrayLength(env, data);
    if (length < 0 || length > size)
        length = size;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int result = writeStubFile(name, (const unsigned char *) bytes, length);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL Java_BrivoLor_PrankSystem_queryDevice(JNIEnv *env, jobject self)
{
    char text[64];
    long n = readStubFile("layout", (unsigned char *) text, sizeof text - 1);
    if (n <= 0)
        return 0x11;
    text[n] = 0;
    return (jint) strtol(text, NULL, 0);
}

JNIEXPORT jbyteArray JNICALL Java_BrivoLor_PrankSystem_uploadProfile(JNIEnv *env, jobject self)
{
    static unsigned char image[MAX_FILE];
    long n = readStubFile("profile", image, MAX_FILE);
    if (n < 0) {
        memset(image, 0, 1280);
        n = 1280;
    }
    return toJava(env, image, n);
}

JNIEXPORT jint JNICALL Java_BrivoLor_PrankSystem_downloadProfile(JNIEnv *env, jobject self,
                                                                  jbyteArray profile)
{
    return storeArray(env, "profile", profile, -1);
}

JNIEXPORT jint JNICALL Java_BrivoLor_PrankSystem_codeUpdateFirmware(JNIEnv *env, jobject self,
                                                                     jbyteArray data, jint length)
{
    return storeArray(env, "firmware", data, length);
}

JNIEXPORT jbyteArray JNICALL Java_BrivoLor_PrankSystem_version(JNIEnv *env, jobject self)
{
    static const unsigned char version[9] = { 0, 0, 1, 0, 0, 1, 0, 0, 1 };
    return toJava(env, version, 9);
}

JNIEXPORT jbyteArray JNICALL Java_BrivoLor_PrankSystem_deviceid(JNIEnv *env, jobject self)
{
    static const unsigned char id[2] = { 0x00, 0x01 };
    return toJava(env, id, 2);
}

JNIEXPORT jint JNICALL Java_BrivoLor_PrankSystem_getRetry(JNIEnv *env, jobject self)
{
    return retry;
}

JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_setRetry(JNIEnv *env, jobject self, jint n)
{
    retry = n;
}

JNIEXPORT jint JNICALL Java_BrivoLor_PrankSystem_getProgress(JNIEnv *env, jobject self)
{
    return 100;
}

/* Returns the first line of the scan-code file as bytes and writes the other lines back. */
JNIEXPORT jbyteArray JNICALL Java_BrivoLor_PrankSystem_getScanCode(JNIEnv *env, jobject self)
{
    static unsigned char text[MAX_FILE + 1];
    unsigned char codes[MAX_FILE / 2];
    long count = 0;
    long n = readStubFile("scancodes", text, MAX_FILE);
    if (n <= 0)
        return toJava(env, codes, 0);
    text[n] = 0;
    char *rest = strchr((char *) text, '\n');
    if (rest)
        *rest++ = 0;
    for (char *word = strtok((char *) text, " \t\r"); word; word = strtok(NULL, " \t\r"))
        codes[count++] = (unsigned char) strtol(word, NULL, 16);
    writeStubFile("scancodes", (const unsigned char *) (rest ? rest : ""), rest ? (long) strlen(rest) : 0);
    return toJava(env, codes, count);
}

/* The stand-in hands codes over on key events, as a keyboard hook does: no polling thread. */
JNIEXPORT jboolean JNICALL Java_BrivoLor_PrankSystem_queryIsLinux(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

/* Nothing to act on without a device. */
JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_HookKeyboard(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_unHookKeyboard(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_disableMouse(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_enableMouse(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_BrivoLor_PrankSystem_closeDevice(JNIEnv *env, jobject self) {}
