/*
 * Native side of com.torbedor.iReader.JNI.FileEbk3: the EBK3 chapter container of downloaded
 * online books. Layout (little endian): "EBK3", int bookId, int chapter count, int 0; then one
 * record per chapter: int chapter id, int length, the chapter bytes. append also writes each
 * record (id, offset of the bytes, length) to the index file beside the book. A read offset holds
 * the chapter id in its high 32 bits and the offset inside the chapter in its low 32 bits.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 16

typedef struct {
    int id;
    long offset;
    int length;
} Record;

typedef struct {
    char *path;
    int bookId;
    int count;
    Record *records;
} Ebk3;

static void put32(unsigned char *p, unsigned int v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static unsigned int get32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned) p[3] << 24); }

/* opens the container for update, creating it with an empty header when absent */
static FILE *open_container(const char *path, int create)
{
    unsigned char h[HEADER];
    FILE *f = fopen(path, "r+b");
    if (f == NULL) {
        if (!create || (f = fopen(path, "w+b")) == NULL)
            return NULL;
        memset(h, 0, HEADER);
        memcpy(h, "EBK3", 4);
        fwrite(h, 1, HEADER, f);
        fflush(f);
    }
    fseek(f, 0, SEEK_SET);
    if (fread(h, 1, HEADER, f) != HEADER || memcmp(h, "EBK3", 4) != 0) {
        fclose(f);
        return NULL;
    }
    return f;
}

static int append_bytes(FILE *f, int id, const unsigned char *data, int len, long *dataOffset)
{
    unsigned char h[HEADER], rec[8];
    fseek(f, 0, SEEK_END);
    put32(rec, (unsigned) id);
    put32(rec + 4, (unsigned) len);
    if (fwrite(rec, 1, 8, f) != 8)
        return -1;
    *dataOffset = ftell(f);
    if (len > 0 && fwrite(data, 1, (size_t) len, f) != (size_t) len)
        return -1;
    fseek(f, 0, SEEK_SET);
    if (fread(h, 1, HEADER, f) != HEADER)
        return -1;
    put32(h + 8, get32(h + 8) + 1);
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, HEADER, f);
    return (int) get32(h + 8);
}

/* chapter id from a chapter file name: the last number in its base name */
static int id_from_path(const char *path, int fallback)
{
    const char *base = strrchr(path, '/');
    const char *p, *digits = NULL;
    base = base ? base + 1 : path;
    for (p = base; *p; p++)
        if (*p >= '0' && *p <= '9' && (p == base || p[-1] < '0' || p[-1] > '9'))
            digits = p;
    return digits ? atoi(digits) : fallback;
}

static Ebk3 *load(const char *path)
{
    unsigned char h[HEADER], rec[8];
    Ebk3 *e;
    long pos = HEADER;
    int cap = 16;
    FILE *f = open_container(path, 0);
    if (f == NULL)
        return NULL;
    fseek(f, 0, SEEK_SET);
    fread(h, 1, HEADER, f);
    e = (Ebk3 *) calloc(1, sizeof(Ebk3));
    e->path = strdup(path);
    e->bookId = (int) get32(h + 4);
    e->records = (Record *) malloc(sizeof(Record) * cap);
    while (fseek(f, pos, SEEK_SET) == 0 && fread(rec, 1, 8, f) == 8) {
        int id = (int) get32(rec), len = (int) get32(rec + 4), i;
        if (len < 0)
            break;
        for (i = 0; i < e->count && e->records[i].id != id; i++)
            ;
        if (i == e->count) {
            if (e->count == cap) {
                cap *= 2;
                e->records = (Record *) realloc(e->records, sizeof(Record) * cap);
            }
            e->count++;
        }
        e->records[i].id = id;
        e->records[i].offset = pos + 8;
        e->records[i].length = len;
        pos += 8 + len;
    }
    fclose(f);
    return e;
}

/* whether the container already holds a record for the chapter id; append adds none then */
static int holds(const char *path, int id)
{
    Ebk3 *e = load(path);
    int i = 0, found;
    while (i < e->count && e->records[i].id != id)
        i++;
    found = i < e->count;
    free(e->records);
    free(e->path);
    free(e);
    return found;
}

JNIEXPORT jint JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_append(JNIEnv *env, jclass cls, jstring ebkPath,
        jstring chapterPath, jstring indexPath, jint bookId)
{
    const char *book, *chapter, *index;
    FILE *f, *c, *idx;
    unsigned char *data = NULL, h[HEADER], rec[16];
    long len = 0, dataOffset = 0;
    int id, result = -1;
    if (ebkPath == NULL || chapterPath == NULL)
        return -1;
    book = (*env)->GetStringUTFChars(env, ebkPath, NULL);
    chapter = (*env)->GetStringUTFChars(env, chapterPath, NULL);
    c = fopen(chapter, "rb");
    if (c != NULL) {
        fseek(c, 0, SEEK_END);
        len = ftell(c);
        fseek(c, 0, SEEK_SET);
        data = (unsigned char *) malloc(len > 0 ? (size_t) len : 1);
        if (fread(data, 1, (size_t) len, c) != (size_t) len)
            len = -1;
        fclose(c);
    }
    f = (c != NULL && len >= 0) ? open_container(book, 1) : NULL;
    if (f != NULL) {
        fseek(f, 0, SEEK_SET);
        fread(h, 1, HEADER, f);
        if (bookId != 0 && get32(h + 4) == 0) {
            put32(h + 4, (unsigned) bookId);
            fseek(f, 0, SEEK_SET);
            fwrite(h, 1, HEADER, f);
        }
        id = id_from_path(chapter, (int) get32(h + 8) + 1);
        if (!holds(book, id) && append_bytes(f, id, data, (int) len, &dataOffset) >= 0)
            result = id;
        fclose(f);
    }
    if (result >= 0 && indexPath != NULL) {
        index = (*env)->GetStringUTFChars(env, indexPath, NULL);
        idx = fopen(index, "ab");
        if (idx != NULL) {
            put32(rec, (unsigned) result);
            put32(rec + 4, (unsigned) dataOffset);
            put32(rec + 8, (unsigned) len);
            put32(rec + 12, (unsigned) bookId);
            fwrite(rec, 1, 16, idx);
            fclose(idx);
        }
        (*env)->ReleaseStringUTFChars(env, indexPath, index);
    }
    free(data);
    (*env)->ReleaseStringUTFChars(env, ebkPath, book);
    (*env)->ReleaseStringUTFChars(env, chapterPath, chapter);
    return result;
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_writeBookId(JNIEnv *env, jclass cls, jstring ebkPath, jint bookId)
{
    const char *book;
    unsigned char h[HEADER];
    FILE *f;
    if (ebkPath == NULL)
        return;
    book = (*env)->GetStringUTFChars(env, ebkPath, NULL);
    f = open_container(book, 1);
    if (f != NULL) {
        fseek(f, 0, SEEK_SET);
        fread(h, 1, HEADER, f);
        put32(h + 4, (unsigned) bookId);
        fseek(f, 0, SEEK_SET);
        fwrite(h, 1, HEADER, f);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, ebkPath, book);
}

JNIEXPORT jlong JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_open(JNIEnv *env, jobject self, jstring filePath)
{
    const char *p;
    Ebk3 *e;
    if (filePath == NULL)
        return 0;
    p = (*env)->GetStringUTFChars(env, filePath, NULL);
    e = load(p);
    (*env)->ReleaseStringUTFChars(env, filePath, p);
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_parse(JNIEnv *env, jobject self, jlong handle, jstring charset)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    Ebk3 *fresh;
    if (e == NULL)
        return;
    fresh = load(e->path);
    if (fresh != NULL) {
        free(e->records);
        e->bookId = fresh->bookId;
        e->count = fresh->count;
        e->records = fresh->records;
        free(fresh->path);
        free(fresh);
    }
}

JNIEXPORT jintArray JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_getChapterIds(JNIEnv *env, jobject self, jlong handle)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    jintArray arr;
    int i;
    if (e == NULL)
        return (*env)->NewIntArray(env, 0);
    arr = (*env)->NewIntArray(env, e->count);
    for (i = 0; i < e->count; i++) {
        jint id = e->records[i].id;
        (*env)->SetIntArrayRegion(env, arr, i, 1, &id);
    }
    return arr;
}

JNIEXPORT jobject JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_getProperty(JNIEnv *env, jobject self, jlong handle)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    jclass cls;
    jobject obj;
    if (e == NULL)
        return NULL;
    cls = (*env)->FindClass(env, "com/torbedor/iReader/read/Book/Ebk3_Property");
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "bookId", "I"), e->bookId);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "chapterCount", "I"), e->count);
    return obj;
}

JNIEXPORT jobject JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_read(JNIEnv *env, jobject self, jlong handle, jlong offset, jint len)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    int id = (int) (offset >> 32), inner = (int) (offset & 0xFFFFFFFFLL), i, n = 0;
    unsigned char *buf = NULL;
    jbyteArray arr;
    jclass cls;
    if (e != NULL && len > 0) {
        for (i = 0; i < e->count; i++) {
            if (e->records[i].id == id && inner < e->records[i].length) {
                FILE *f = fopen(e->path, "rb");
                n = e->records[i].length - inner;
                if (n > len)
                    n = len;
                buf = (unsigned char *) malloc((size_t) n);
                if (f == NULL || fseek(f, e->records[i].offset + inner, SEEK_SET) != 0
                        || fread(buf, 1, (size_t) n, f) != (size_t) n)
                    n = 0;
                if (f != NULL)
                    fclose(f);
                break;
            }
        }
    }
    arr = (*env)->NewByteArray(env, n);
    if (n > 0)
        (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) buf);
    free(buf);
    cls = (*env)->FindClass(env, "java/nio/ByteBuffer");
    return (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "wrap", "([B)Ljava/nio/ByteBuffer;"), arr);
}

JNIEXPORT jint JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_append1(JNIEnv *env, jobject self, jlong handle,
        jstring chunkId, jstring chunkContent, jint chunkLen)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    const char *idText, *content;
    long dataOffset;
    int id, len, result = -1;
    FILE *f;
    if (e == NULL || chunkId == NULL || chunkContent == NULL)
        return -1;
    idText = (*env)->GetStringUTFChars(env, chunkId, NULL);
    content = (*env)->GetStringUTFChars(env, chunkContent, NULL);
    id = id_from_path(idText, e->count + 1);
    len = (int) strlen(content);
    if (chunkLen >= 0 && chunkLen < len)
        len = chunkLen;
    f = open_container(e->path, 1);
    if (f != NULL) {
        result = append_bytes(f, id, (const unsigned char *) content, len, &dataOffset);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, chunkId, idText);
    (*env)->ReleaseStringUTFChars(env, chunkContent, content);
    if (result >= 0)
        Java_com_torbedor_iReader_JNI_FileEbk3_parse(env, self, handle, NULL);
    return result;
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_FileEbk3_close(JNIEnv *env, jobject self, jlong handle)
{
    Ebk3 *e = (Ebk3 *) (intptr_t) handle;
    if (e == NULL)
        return;
    free(e->records);
    free(e->path);
    free(e);
}
