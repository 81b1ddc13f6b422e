/*
 * Builds zip archives from a folder tree, a list of files or a byte array, and extracts an archive
 * into a folder. Archive creation is static: zipFolder and zipFileOrDir walk a directory
 * recursively, and every regular file ends up in zipFile, which copies it as one entry. unzipFile
 * is the only instance method. It refills the extractedFiles list on each call, so read that list
 * after the call and before the next one on the same object.
 */
package com.torbedor.iReader.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Absolute paths of the files written by the latest unzipFile call; directories are not
     * listed.
     */
    ArrayList extractedFiles = new ArrayList();

    /**
     * 压缩文件和文件夹
     * 
     * @param fileRootPath root path the entry names are relative to
     * @param fileName file or folder to compress, relative to fileRootPath
     * @param outZip zip output stream
     * @throws IOException
     */
    private static void zipFileOrDir(String fileRootPath, String fileName,
            ZipOutputStream outZip) throws IOException {
        Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
        if (outZip == null)
            return;
        // fileRootPath must end with a separator, since it is joined directly to fileName.
        File file = new File(fileRootPath + fileName);
        if (file.isFile()) {
            zipFile(file, fileName, outZip);

        } else {
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                // An empty directory gets its own entry, with a trailing separator, so it survives
                // the round trip; directories with contents get no entry of their own.
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                outZip.putNextEntry(zipEntry);
                outZip.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                // Recursion keeps entry names relative to fileRootPath, e.g. root "/a/" with "b"
                // yields "b/c.txt".
                zipFileOrDir(fileRootPath, fileName + File.separator
                        + fileList[i], outZip);
            }
        }
    }

    /**
     * Writes one file as the entry entryName; the file is closed however the copy ends.
     */
    private static void zipFile(File file, String entryName, ZipOutputStream outZip) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            outZip.putNextEntry(new ZipEntry(entryName));
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                outZip.write(buffer, 0, len);
            }
            outZip.closeEntry();
        } finally {
            inputStream.close();
        }
    }

    public static void zipFiles(List srcFileString, String zipFileString) {
        boolean result = false;
        try {
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
            for (int i = 0; i < srcFileString.size(); i++) {
                String path = (String) srcFileString.get(i);
                // Entries take only the bare file name, so two paths with the same name make
                // putNextEntry throw ZipException, which is rethrown.
                if (com.torbedor.iReader.util.FileNameUtil.exists(path) && path != null) {
                    String name = com.torbedor.iReader.util.FileNameUtil.getFileName(path);
                    if (name != null) {
                        zipFile(new File(path), name, outZip);
                        result = true;
                    }
                }
            }
            outZip.finish();
            outZip.close();
            if (!result) {
                com.torbedor.iReader.util.FileNameUtil.deleteFile(zipFileString);
                // When no file was added, the empty archive is deleted and this bare Exception is
                // rethrown unchecked by sneakyThrow.
                throw new Exception();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Compresses the bytes into a single zip entry named "zip".
     * 
     * @param bytes data to compress
     * @return the zip data, or null on error
     */
    public static byte[] zipBytes(byte[] bytes) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream zo = new ZipOutputStream(bo);
            ZipEntry zipEntry = new ZipEntry("zip");
            // The uncompressed size is set up front; it must equal bytes.length or closeEntry
            // fails and null is returned.
            zipEntry.setSize(bytes.length);
            zo.putNextEntry(zipEntry);
            zo.write(bytes);
            zo.closeEntry();
            zo.close();
            result = bo.toByteArray();
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 压缩文件和文件夹
     * 
     * @param srcFileString 要压缩的文件或文件夹
     * @param zipFileString 压缩完成的zip路径
     * @throws IOException
     */
    public static void zipFolder(String srcFileString, String zipFileString)
            throws IOException {
        Log.v("XZip", "ZipFolder(String, String)");
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
        File file = new File(srcFileString);
        // Uses the parent as the root, so entry names start with the source's own name; zipping
        // /a/b gives entries under "b".
        zipFileOrDir(file.getParent() + File.separator, file.getName(), outZip);
        outZip.finish();
        outZip.close();
    }

    /**
     * zip解压
     * 
     * @param zipFileString zip file path
     * @param outPathString target folder
     * @return false on error or when the archive has no entries
     */
    @SuppressWarnings("unchecked")
    public final boolean unzipFile(String zipFileString, String outPathString) {
        boolean bRet = true;
        boolean isSuccess = true;
        boolean hasEntry = false;
        byte[] buffer = new byte[8 * 1024];
        ZipInputStream inZip;
        ZipEntry zipEntry = null;

        // Cleared first, so results from an earlier call on this object are lost.
        extractedFiles.clear();
        try {
            FileInputStream fins = new FileInputStream(new File(zipFileString));
            inZip = new ZipInputStream(fins);
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = "";
                szName = zipEntry.getName();

                try {
                    // Get the output filename
                    File mFile = new File(outPathString + File.separator
                            + szName);

                    // Refuse entries that would land outside the target folder
                    String outCanonicalPath = new File(outPathString).getCanonicalPath()
                            + File.separator;
                    // Both sides are canonical, so an entry such as "../x" that resolves outside
                    // the target folder is refused; that IOException stops the whole extraction.
                    if (!mFile.getCanonicalPath().startsWith(outCanonicalPath)) {
                        throw new IOException("Entry outside target folder: " + szName);
                    }

                    if (!zipEntry.isDirectory()) {
                        boolean bRet_ = mFile.exists();
                        if (bRet_) {
                            // An existing file is deleted and recreated so that it is overwritten
                            // in full.
                            mFile.delete();
                            mFile.createNewFile();
                        }
                        if (!bRet_) {
                            // Missing parent folders are created because entries may arrive before
                            // their directory entries, or with none.
                            mFile.getParentFile().mkdirs();
                            mFile.createNewFile();
                        }
                        FileOutputStream fOut = new FileOutputStream(mFile);
                        int temp = 0;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // only this entry's bytes are copied.
                        while ((temp = inZip.read(buffer, 0, buffer.length)) != -1) {
                            fOut.write(buffer, 0, temp);
                        }
                        fOut.close();

                        extractedFiles.add(mFile.getAbsolutePath());
                    } else {
                        if (!mFile.exists()) {
                            mFile.mkdirs();
                        }

                    }
                    hasEntry = true;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    isSuccess = false;
                    // The first failing entry ends extraction; files already written stay on disk
                    // and in extractedFiles.
                    break;
                }
            }
            inZip.close();
            fins.close();

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }

        // An archive with no entries also counts as a failure.
        if (!isSuccess || !hasEntry) {
            bRet = false;
        }
        return bRet;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged, while T is
        // inferred as an unchecked type at the call site and no throws clause is needed; the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
