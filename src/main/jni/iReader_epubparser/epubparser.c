/*
 * Native side of com.torbedor.iReader.JNI.EpubParser.parse: unpacks every entry of an EPUB (ZIP)
 * into a folder. Stored and deflated entries are supported; names with ".." or an absolute path
 * are skipped.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <zlib.h>

static unsigned int rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned int rd32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned) p[3] << 24); }

static void make_dirs(char *path)
{
    char *p;
    for (p = path + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(path, 0755);
            *p = '/';
        }
    }
}

static int extract(FILE *zip, long localOffset, unsigned int method, unsigned int csize, unsigned int usize, const char *dest)
{
    unsigned char hdr[30];
    unsigned char *in, *out;
    FILE *f;
    int ok = 0;
    if (fseek(zip, localOffset, SEEK_SET) != 0 || fread(hdr, 1, 30, zip) != 30 || rd32(hdr) != 0x04034b50)
        return -1;
    if (fseek(zip, localOffset + 30 + rd16(hdr + 26) + rd16(hdr + 28), SEEK_SET) != 0)
        return -1;
    in = (unsigned char *) malloc(csize ? csize : 1);
    out = (unsigned char *) malloc(usize ? usize : 1);
    if (fread(in, 1, csize, zip) == csize) {
        if (method == 0 && csize == usize) {
            memcpy(out, in, csize);
            ok = 1;
        } else if (method == 8) {
            z_stream zs;
            memset(&zs, 0, sizeof(zs));
            if (inflateInit2(&zs, -MAX_WBITS) == Z_OK) {
                zs.next_in = in;
                zs.avail_in = csize;
                zs.next_out = out;
                zs.avail_out = usize;
                int r = inflate(&zs, Z_FINISH);
                ok = (r == Z_STREAM_END || (r == Z_BUF_ERROR && zs.avail_out == 0)) && zs.total_out == usize;
                inflateEnd(&zs);
            }
        }
    }
    if (ok) {
        f = fopen(dest, "wb");
        if (f == NULL || fwrite(out, 1, usize, f) != usize)
            ok = 0;
        if (f != NULL)
            fclose(f);
    }
    free(in);
    free(out);
    return ok ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_JNI_EpubParser_parse(JNIEnv *env, jclass cls, jstring epubPath, jstring unzipFolder)
{
    const char *src, *dir;
    FILE *zip;
    unsigned char buf[65536 + 22];
    long size, start, i;
    unsigned int entries, cdOffset, n;

    if (epubPath == NULL || unzipFolder == NULL)
        return;
    src = (*env)->GetStringUTFChars(env, epubPath, NULL);
    dir = (*env)->GetStringUTFChars(env, unzipFolder, NULL);
    zip = fopen(src, "rb");
    if (zip == NULL)
        goto done;
    fseek(zip, 0, SEEK_END);
    size = ftell(zip);
    start = size > (long) sizeof(buf) ? size - (long) sizeof(buf) : 0;
    fseek(zip, start, SEEK_SET);
    n = (unsigned int) fread(buf, 1, (size_t) (size - start), zip);
    for (i = (long) n - 22; i >= 0; i--)
        if (rd32(buf + i) == 0x06054b50)
            break;
    if (i < 0)
        goto close;
    entries = rd16(buf + i + 10);
    cdOffset = rd32(buf + i + 16);
    {
        long pos = cdOffset;
        unsigned int e;
        size_t dirLen = strlen(dir);
        for (e = 0; e < entries; e++) {
            unsigned char ch[46];
            char name[1024];
            char *dest;
            unsigned int nameLen, extraLen, commentLen;
            if (fseek(zip, pos, SEEK_SET) != 0 || fread(ch, 1, 46, zip) != 46 || rd32(ch) != 0x02014b50)
                break;
            nameLen = rd16(ch + 28);
            extraLen = rd16(ch + 30);
            commentLen = rd16(ch + 32);
            pos += 46 + nameLen + extraLen + commentLen;
            if (nameLen == 0 || nameLen >= sizeof(name) || fread(name, 1, nameLen, zip) != nameLen)
                continue;
            name[nameLen] = 0;
            if (name[0] == '/' || strstr(name, "..") != NULL || name[nameLen - 1] == '/')
                continue;
            dest = (char *) malloc(dirLen + nameLen + 2);
            strcpy(dest, dir);
            if (dirLen == 0 || dir[dirLen - 1] != '/')
                strcat(dest, "/");
            strcat(dest, name);
            make_dirs(dest);
            extract(zip, (long) rd32(ch + 42), rd16(ch + 10), rd32(ch + 20), rd32(ch + 24), dest);
            free(dest);
        }
    }
close:
    fclose(zip);
done:
    (*env)->ReleaseStringUTFChars(env, epubPath, src);
    (*env)->ReleaseStringUTFChars(env, unzipFolder, dir);
}
