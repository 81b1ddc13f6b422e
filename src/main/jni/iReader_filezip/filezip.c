/*
 * Native side of com.torbedor.iReader.JNI.FileZip: reads a book file for BufferedTextSource.
 * Mode 0 (PLAIN): an offset is a byte offset in the file.
 * Mode 1 (BLOCKS): the high 32 bits are the file offset of a zlib stream, the low 32 bits an
 * offset inside its inflated data; the last inflated block is kept per handle.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#define MODE_PLAIN 0
#define MODE_BLOCKS 1
#define MAX_BLOCK (1 << 20)

typedef struct {
    FILE *fp;
    int mode;
    long long blockPos;
    unsigned char *block;
    int blockLen;
} ZipHandle;

static jobject make_buffer(JNIEnv *env, const unsigned char *data, int len)
{
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr == NULL)
        return NULL;
    if (len > 0)
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    jclass cls = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jmethodID wrap = (*env)->GetStaticMethodID(env, cls, "wrap", "([B)Ljava/nio/ByteBuffer;");
    return (*env)->CallStaticObjectMethod(env, cls, wrap, arr);
}

static int inflate_block(ZipHandle *h, long long pos)
{
    unsigned char in[16384];
    z_stream zs;
    int ret, total = 0;
    if (h->block != NULL && h->blockPos == pos)
        return 0;
    if (fseeko(h->fp, (off_t) pos, SEEK_SET) != 0)
        return -1;
    if (h->block == NULL)
        h->block = (unsigned char *) malloc(MAX_BLOCK);
    memset(&zs, 0, sizeof(zs));
    if (inflateInit(&zs) != Z_OK)
        return -1;
    zs.next_out = h->block;
    zs.avail_out = MAX_BLOCK;
    do {
        size_t n = fread(in, 1, sizeof(in), h->fp);
        if (n == 0)
            break;
        zs.next_in = in;
        zs.avail_in = (uInt) n;
        ret = inflate(&zs, Z_NO_FLUSH);
        if (ret != Z_OK && ret != Z_STREAM_END) {
            inflateEnd(&zs);
            h->blockPos = -1;
            h->blockLen = 0;
            return -1;
        }
    } while (ret != Z_STREAM_END && zs.avail_out > 0);
    total = MAX_BLOCK - (int) zs.avail_out;
    inflateEnd(&zs);
    h->blockPos = pos;
    h->blockLen = total;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_torbedor_iReader_JNI_FileZip_open(JNIEnv *env, jobject self, jstring path, jint mode)
{
    const char *p;
    FILE *fp;
    ZipHandle *h;
    if (path == NULL)
        return 0;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    fp = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fp == NULL)
        return 0;
    h = (ZipHandle *) calloc(1, sizeof(ZipHandle));
    h->fp = fp;
    h->mode = mode;
    h->blockPos = -1;
    return (jlong) (intptr_t) h;
}

JNIEXPORT jobject JNICALL Java_com_torbedor_iReader_JNI_FileZip_read(JNIEnv *env, jobject self, jlong handle, jlong offset, jint len)
{
    ZipHandle *h = (ZipHandle *) (intptr_t) handle;
    if (h == NULL || h->fp == NULL || len <= 0)
        return make_buffer(env, NULL, 0);
    if (h->mode == MODE_BLOCKS) {
        long long pos = (long long) (((unsigned long long) offset) >> 32);
        int inner = (int) (offset & 0xFFFFFFFFLL);
        int n;
        if (inflate_block(h, pos) != 0 || inner >= h->blockLen)
            return make_buffer(env, NULL, 0);
        n = h->blockLen - inner;
        if (n > len)
            n = len;
        return make_buffer(env, h->block + inner, n);
    } else {
        unsigned char *buf = (unsigned char *) malloc(len);
        size_t n = 0;
        jobject result;
        if (offset >= 0 && fseeko(h->fp, (off_t) offset, SEEK_SET) == 0)
            n = fread(buf, 1, (size_t) len, h->fp);
        result = make_buffer(env, buf, (int) n);
        free(buf);
        return result;
    }
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_FileZip_close(JNIEnv *env, jobject self, jlong handle)
{
    ZipHandle *h = (ZipHandle *) (intptr_t) handle;
    if (h == NULL)
        return;
    if (h->fp != NULL)
        fclose(h->fp);
    free(h->block);
    free(h);
}
