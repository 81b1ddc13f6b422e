package com.torbedor.iReader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * File and path helpers by path string.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        if (!exists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory() ? deleteDirectory(file) : file.delete();
    }

    /**
     * Deletes a file or an empty folder.
     */
    public static boolean deleteFile(String path) {
        return exists(path) && new File(path).delete();
    }

    public static boolean deleteDirectory(String path) {
        return path != null && deleteDirectory(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The last element of the path, extension included.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The file name without its extension.
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The length of the file, 0 when there is none.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Reads len bytes at fileOffset into dst at dstOffset; false when the file holds fewer.
     */
    public static boolean readBytes(String path, int fileOffset, int len, byte[] dst, int dstOffset) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(fileOffset);
            file.readFully(dst, dstOffset, len);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void rename(String from, String to) {
        renameFile(from, to);
    }

    /**
     * Moves a file to a new path, replacing what is there.
     */
    public static boolean renameFile(String from, String to) {
        if (!exists(from)) {
            return false;
        }
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new File(from).renameTo(target);
    }

    public static void writeToFile(InputStream in, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
