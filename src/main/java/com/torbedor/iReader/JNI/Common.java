package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Data files with a 2-byte checksum after the data.
 */
public class Common {
    private static int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = (sum + (data[i] & 0xFF) * (i + 1)) & 0xFFFF;
        return sum;
    }

    public static int FileSaveDataCRC(String path, byte[] data, int len) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                int sum = checksum(data, len);
                out.write(data, 0, len);
                out.write(sum & 0xFF);
                out.write(sum >> 8);
            } finally {
                out.close();
            }
            return len + 2;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int FileLoadDataCRC(String path, byte[] data, int len) {
        File file = new File(path);
        if (file.length() != len + 2)
            return -1;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] all = new byte[len + 2];
                int read = 0;
                while (read < all.length) {
                    int n = in.read(all, read, all.length - read);
                    if (n < 0)
                        return -1;
                    read += n;
                }
                int sum = (all[len] & 0xFF) | ((all[len + 1] & 0xFF) << 8);
                if (sum != checksum(all, len))
                    return -2;
                System.arraycopy(all, 0, data, 0, len);
                return len;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
