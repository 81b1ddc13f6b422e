/*
 * Handles a downloaded application package: checks that it is a readable APK, compares its
 * embedded update version with the running one, starts the system installer, and reports download
 * progress as a percentage. installApk calls TaskCallback.onDone only when it gives up; a
 * successful launch of the installer reports nothing. The public flags are static, so every caller
 * shares them.
 */
package com.torbedor.iReader.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.market.TaskCallback;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public final class ApkInstaller {
    public static boolean installInProgress;
    public static boolean updateReady;
    /**
     * US symbols make format write a dot decimal, which parseDouble reads back in any locale.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    /**
     * i is the total and i2 the amount done. (200, 50) gives 25.0, (200, 200) is capped at 99.0,
     * and a total of 0 gives 0.0, each rounded to one decimal.
     */
    public static double percentage(int i, int i2) {
        double d = 0.0d;
        if (i != 0) {
            double d2 = (double) i2 / i;
            if (d2 >= 0.99d) {
                d2 = 0.99d;
            }
            d = 100.0d * d2;
        }
        return Double.parseDouble(decimalFormat.format(d));
    }

    public static void launchPackage(Context context, String str) {
        try {
            // Any failure is only printed, and nothing is started.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so calls do not interleave. "update.APK" passes the extension
     * check, while "update" or "update." yields an empty extension and is rejected.
     */
    public static synchronized void installApk(Context context, String str, TaskCallback taskCallback) {
        String str2 = "";
        File file = new File(str);
        if (file.exists()) {
            String name = file.getName();
            if (name != null && name.contains(".") && name.lastIndexOf(".") != name.length() - 1) {
                str2 = name.substring(name.lastIndexOf(".") + 1, name.length());
            }
            if (!str2.toLowerCase().equals("apk")) {
                if (taskCallback != null) {
                    taskCallback.onDone();
                }
            } else {
                try {
                    PackageInfo archiveInfo = getArchiveInfo(context, str);
                    if (archiveInfo == null) {
                        if (taskCallback != null) {
                            taskCallback.onDone();
                        }
                    } else {
                        // Runs just before the installer intent, and only for an archive the
                        // package manager could read.
                        AppContext.prepareForInstall();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Sends a file URI with the package-archive MIME type so the system
                        // installer handles it.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (taskCallback != null) {
                        taskCallback.onDone();
                    }
                }
            }
        } else if (taskCallback != null) {
            taskCallback.onDone();
        }
    }

    /**
     * str is the archive path and str2 the current version number as text.
     */
    public static boolean hasNewerVersion(Context context, String str, String str2) {
        boolean z;
        // Code is loaded only from a package signed like this app; any other counts as newer,
        // as when loading fails, and the installer checks it.
        if (!hasSameSignature(context, str)) {
            return true;
        }
        try {
            String str3 = context.getApplicationInfo().dataDir;
            // Loads the Device class from inside the archive, using the app's data directory as
            // the dex output directory, and reads APP_UPDATE_VERSION reflectively.
            Object newInstance = new DexClassLoader(str, str3, null, null).loadClass("com.torbedor.iReader.app.Device").newInstance();
            String str4 = (String) newInstance.getClass().getField("APP_UPDATE_VERSION").get(newInstance);
            // For example, "120" against "118" returns true, while "118" against "118" returns
            // false. A non-numeric value throws, and the method then returns true.
            if (Integer.parseInt(str4) <= Integer.parseInt(str2)) {
                z = false;
                return z;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        z = true;
        return z;
    }

    /**
     * Returns true exactly when the package manager can read the archive.
     */
    public static boolean isValidApk(Context context, String str) {
        boolean z;
        try {
            PackageInfo archiveInfo = getArchiveInfo(context, str);
            z = true;
            if (archiveInfo == null) {
                z = false;
            }
        } catch (Exception e) {
            z = false;
        }
        return z;
    }

    /**
     * Same as installApk with no callback, so failures report nothing.
     */
    public static synchronized void installApkQuietly(Context context, String str) {
        installApk(context, str, null);
    }

    private static boolean hasSameSignature(Context context, String str) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(str, PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing or empty signature arrays count as a mismatch. Arrays.equals needs the same
            // count and order of signatures.
            return archive != null && own != null && archive.signatures != null && own.signatures != null
                    && archive.signatures.length > 0 && Arrays.equals(archive.signatures, own.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private static PackageInfo getArchiveInfo(Context context, String str) {
        PackageInfo packageInfo = null;
        try {
            // Queries with flag 1. Any exception is printed and the result is null.
            packageInfo = context.getPackageManager().getPackageArchiveInfo(str, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
