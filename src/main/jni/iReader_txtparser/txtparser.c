/*
 * Native side of com.torbedor.iReader.JNI.TxtParser: splits a TXT book into chapters (heading
 * lines such as "第一章 ...", "第3回", "Chapter 5", otherwise parts of a fixed size) and units of
 * at most 64 KiB cut at line ends, and writes them in the cache record format that Ebk2Book reads
 * (big endian): int 1; per chapter byte 9, int index, long start, int 1, int title length, the
 * title in UTF-16LE, byte 0, int 0, int chapter bytes; then per unit byte 0, bool, long offset,
 * int byte count. Lines are decoded with the JVM's charset to recognise headings.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define UNIT_MAX 65536
#define PART_UNITS 8
#define TITLE_MAX 40

enum { ENC_SINGLE, ENC_UTF8, ENC_DBCS, ENC_GB18030, ENC_UTF16LE, ENC_UTF16BE };

typedef struct {
    long long start;
    long long end;
    jchar title[TITLE_MAX];
    int titleLen;
} Chapter;

static int enc_kind(const char *enc, const unsigned char *data, long long len)
{
    if (strcmp(enc, "UTF-8") == 0)
        return ENC_UTF8;
    if (strcmp(enc, "GB18030") == 0)
        return ENC_GB18030;
    if (strcmp(enc, "UTF-16LE") == 0)
        return ENC_UTF16LE;
    if (strcmp(enc, "UTF-16BE") == 0)
        return ENC_UTF16BE;
    if (strncmp(enc, "UTF-16", 6) == 0)
        return (len >= 2 && data[0] == 0xFF && data[1] == 0xFE) ? ENC_UTF16LE : ENC_UTF16BE;
    if (strcmp(enc, "GBK") == 0 || strcmp(enc, "GB2312") == 0 || strcmp(enc, "BIG5") == 0
            || strcmp(enc, "Shift_JIS") == 0 || strcmp(enc, "EUC-KR") == 0 || strcmp(enc, "EUC-JP") == 0
            || strcmp(enc, "BIG5-HKSCS") == 0)
        return ENC_DBCS;
    return ENC_SINGLE;
}

/* byte length of the character at p */
static int char_len(int kind, const char *enc, const unsigned char *p, long long left)
{
    int n = 1;
    switch (kind) {
    case ENC_UTF8:
        if (p[0] >= 0xF0) n = 4; else if (p[0] >= 0xE0) n = 3; else if (p[0] >= 0xC0) n = 2;
        break;
    case ENC_DBCS:
        if (strcmp(enc, "Shift_JIS") == 0)
            n = ((p[0] >= 0x81 && p[0] <= 0x9F) || (p[0] >= 0xE0 && p[0] <= 0xFC)) ? 2 : 1;
        else
            n = (p[0] > 0x80 && p[0] < 0xFF) ? 2 : 1;
        break;
    case ENC_GB18030:
        if (p[0] > 0x80 && p[0] < 0xFF)
            n = (left > 1 && p[1] >= 0x30 && p[1] <= 0x39) ? 4 : 2;
        break;
    case ENC_UTF16LE:
        n = (left > 1 && p[1] >= 0xD8 && p[1] <= 0xDB) ? 4 : 2;
        break;
    case ENC_UTF16BE:
        n = (p[0] >= 0xD8 && p[0] <= 0xDB) ? 4 : 2;
        break;
    }
    return n > left ? (int) left : n;
}

/* offset just after the end of the line starting at pos */
static long long line_end(int kind, const unsigned char *d, long long pos, long long len)
{
    if (kind == ENC_UTF16LE || kind == ENC_UTF16BE) {
        for (; pos + 1 < len; pos += 2) {
            int unit = kind == ENC_UTF16LE ? (d[pos] | (d[pos + 1] << 8)) : ((d[pos] << 8) | d[pos + 1]);
            if (unit == '\n')
                return pos + 2;
        }
        return len;
    }
    const unsigned char *nl = memchr(d + pos, '\n', (size_t) (len - pos));
    return nl == NULL ? len : (long long) (nl - d) + 1;
}

/* decodes bytes with the JVM charset into at most max chars, whitespace trimmed; returns count */
static int decode_line(JNIEnv *env, jstring charset, const unsigned char *p, int n, jchar *out, int max)
{
    jbyteArray arr;
    jclass cls;
    jmethodID ctor;
    jstring str;
    const jchar *chars;
    int len, a, b, count = 0;
    if (n <= 0)
        return 0;
    arr = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) p);
    cls = (*env)->FindClass(env, "java/lang/String");
    ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    str = (jstring) (*env)->NewObject(env, cls, ctor, arr, charset);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    len = (*env)->GetStringLength(env, str);
    chars = (*env)->GetStringChars(env, str, NULL);
    a = 0;
    b = len;
    while (a < b && (chars[a] <= ' ' || chars[a] == 0x3000 || chars[a] == 0xA0 || chars[a] == 0xFEFF))
        a++;
    while (b > a && (chars[b - 1] <= ' ' || chars[b - 1] == 0x3000 || chars[b - 1] == 0xA0))
        b--;
    for (; a < b && count < max; a++)
        out[count++] = chars[a];
    (*env)->ReleaseStringChars(env, str, chars);
    (*env)->DeleteLocalRef(env, str);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
    return count;
}

static int is_numeral(jchar c)
{
    static const jchar nums[] = { 0x96F6, 0x4E00, 0x4E8C, 0x4E09, 0x56DB, 0x4E94, 0x516D, 0x4E03, 0x516B,
        0x4E5D, 0x5341, 0x767E, 0x5343, 0x4E07, 0x4E24, 0x3007, 0x58F9, 0x8D30, 0x53C1, 0x8086, 0x4F0D,
        0x9646, 0x67D2, 0x634C, 0x7396, 0x62FE, 0 };
    int i;
    if ((c >= '0' && c <= '9') || (c >= 0xFF10 && c <= 0xFF19) || c == ' ')
        return 1;
    for (i = 0; nums[i]; i++)
        if (nums[i] == c)
            return 1;
    return 0;
}

static int is_heading(const jchar *t, int n)
{
    static const jchar marks[] = { 0x7AE0, 0x56DE, 0x8282, 0x7BC0, 0x5377, 0x96C6, 0x90E8, 0x7BC7, 0 };
    static const char word[] = "chapter";
    int i, j;
    if (n < 2 || n >= TITLE_MAX)
        return 0;
    if (t[0] == 0x7B2C) {
        for (i = 1; i < n && i <= 12; i++) {
            for (j = 0; marks[j]; j++)
                if (t[i] == marks[j])
                    return i > 1;
            if (!is_numeral(t[i]))
                return 0;
        }
        return 0;
    }
    if (n > 8) {
        for (i = 0; i < 7; i++)
            if ((t[i] | 0x20) != word[i])
                return 0;
        return t[7] == ' ' && ((t[8] >= '0' && t[8] <= '9') || (t[8] | 0x20) == 'i' || (t[8] | 0x20) == 'v'
                || (t[8] | 0x20) == 'x');
    }
    return 0;
}

static void put_int(FILE *f, unsigned int v)
{
    fputc((v >> 24) & 0xFF, f); fputc((v >> 16) & 0xFF, f); fputc((v >> 8) & 0xFF, f); fputc(v & 0xFF, f);
}

static void put_long(FILE *f, unsigned long long v)
{
    put_int(f, (unsigned int) (v >> 32));
    put_int(f, (unsigned int) v);
}

static void write_units(FILE *f, int kind, const char *enc, const unsigned char *d, long long start, long long end)
{
    long long pos = start;
    while (pos < end) {
        long long stop = pos, next;
        int whole = 1;
        while (stop < end) {
            next = line_end(kind, d, stop, end);
            if (next - pos > UNIT_MAX)
                break;
            stop = next;
        }
        if (stop == pos) {
            /* a line longer than a unit: cut at a character boundary */
            long long p = pos;
            while (p < end) {
                int n = char_len(kind, enc, d + p, end - p);
                if (p + n - pos > UNIT_MAX)
                    break;
                p += n;
            }
            stop = p;
        }
        whole = pos == start || d[pos - 1] == '\n' || (pos >= 2 && d[pos - 2] == '\n');
        fputc(0, f);
        fputc(whole ? 1 : 0, f);
        put_long(f, (unsigned long long) pos);
        put_int(f, (unsigned int) (stop - pos));
        pos = stop;
    }
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_TxtParser_parse(JNIEnv *env, jclass cls, jstring txtPath,
        jstring encoding, jstring outputPath)
{
    const char *path, *enc, *out;
    FILE *in, *f;
    unsigned char *d;
    long long len, pos, bodyStart = 0;
    int kind, count = 0, cap = 64, i, unitsInPart = 0;
    Chapter *chapters;
    jchar line[TITLE_MAX + 2];

    if (txtPath == NULL || encoding == NULL || outputPath == NULL)
        return;
    path = (*env)->GetStringUTFChars(env, txtPath, NULL);
    in = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, txtPath, path);
    if (in == NULL)
        return;
    fseeko(in, 0, SEEK_END);
    len = ftello(in);
    fseeko(in, 0, SEEK_SET);
    d = (unsigned char *) malloc(len > 0 ? (size_t) len : 1);
    if (len > 0 && fread(d, 1, (size_t) len, in) != (size_t) len)
        len = 0;
    fclose(in);

    enc = (*env)->GetStringUTFChars(env, encoding, NULL);
    kind = enc_kind(enc, d, len);
    if (kind == ENC_UTF8 && len >= 3 && d[0] == 0xEF && d[1] == 0xBB && d[2] == 0xBF)
        bodyStart = 3;
    else if ((kind == ENC_UTF16LE || kind == ENC_UTF16BE) && len >= 2
            && ((d[0] == 0xFF && d[1] == 0xFE) || (d[0] == 0xFE && d[1] == 0xFF)))
        bodyStart = 2;

    chapters = (Chapter *) malloc(sizeof(Chapter) * cap);
    pos = bodyStart;
    while (pos < len) {
        long long next = line_end(kind, d, pos, len);
        int n = 0;
        int maxBytes = (kind == ENC_UTF16LE || kind == ENC_UTF16BE) ? 4 * TITLE_MAX : 3 * TITLE_MAX;
        if (next - pos <= maxBytes)
            n = decode_line(env, encoding, d + pos, (int) (next - pos), line, TITLE_MAX + 1);
        if (n > 0 && is_heading(line, n)) {
            if (count == 0 && pos > bodyStart) {
                /* text before the first heading becomes a chapter of its own */
                chapters[0].start = bodyStart;
                chapters[0].titleLen = 0;
                count = 1;
            }
            if (count > 0)
                chapters[count - 1].end = pos;
            if (count == cap) {
                cap *= 2;
                chapters = (Chapter *) realloc(chapters, sizeof(Chapter) * cap);
            }
            chapters[count].start = pos;
            chapters[count].titleLen = n;
            memcpy(chapters[count].title, line, sizeof(jchar) * n);
            count++;
        }
        pos = next;
    }
    if (count == 0) {
        /* no headings: parts of PART_UNITS units each */
        pos = bodyStart;
        while (pos < len) {
            long long stop = pos;
            for (unitsInPart = 0; unitsInPart < PART_UNITS && stop < len; unitsInPart++) {
                long long s = stop;
                while (stop < len && line_end(kind, d, stop, len) - s <= UNIT_MAX)
                    stop = line_end(kind, d, stop, len);
                if (stop == s)
                    stop = s + UNIT_MAX < len ? s + UNIT_MAX : len;
            }
            if (count == cap) {
                cap *= 2;
                chapters = (Chapter *) realloc(chapters, sizeof(Chapter) * cap);
            }
            chapters[count].start = pos;
            chapters[count].end = stop;
            chapters[count].titleLen = 0;
            count++;
            pos = stop;
        }
    } else {
        chapters[count - 1].end = len;
    }

    /* untitled chapters take their first line as title */
    for (i = 0; i < count; i++) {
        if (chapters[i].titleLen == 0) {
            long long p = chapters[i].start;
            while (p < chapters[i].end && chapters[i].titleLen == 0) {
                long long next = line_end(kind, d, p, chapters[i].end);
                long long n = next - p;
                if (n > 60)
                    n = 60;
                while (n > 0 && n < next - p && (d[p + n] & 0xC0) == 0x80 && kind == ENC_UTF8)
                    n--;
                if (kind == ENC_UTF16LE || kind == ENC_UTF16BE)
                    n &= ~1LL;
                chapters[i].titleLen = decode_line(env, encoding, d + p, (int) n, chapters[i].title, 20);
                p = next;
            }
        }
    }

    out = (*env)->GetStringUTFChars(env, outputPath, NULL);
    f = fopen(out, "wb");
    (*env)->ReleaseStringUTFChars(env, outputPath, out);
    if (f != NULL) {
        put_int(f, 1);
        for (i = 0; i < count; i++) {
            int k;
            fputc(9, f);
            put_int(f, (unsigned int) i);
            put_long(f, (unsigned long long) chapters[i].start);
            put_int(f, 1);
            put_int(f, (unsigned int) (chapters[i].titleLen * 2));
            for (k = 0; k < chapters[i].titleLen; k++) {
                fputc(chapters[i].title[k] & 0xFF, f);
                fputc((chapters[i].title[k] >> 8) & 0xFF, f);
            }
            fputc(0, f);
            put_int(f, 0);
            put_int(f, (unsigned int) (chapters[i].end - chapters[i].start));
            write_units(f, kind, enc, d, chapters[i].start, chapters[i].end);
        }
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, encoding, enc);
    free(chapters);
    free(d);
}
