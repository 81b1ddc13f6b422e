package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.market.MarketItem;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Facts about the device as Android reports them, and the app's build identity.
 */
public class Device {
    public String APP_UPDATE_VERSION = "6300";

    private static final String APP_VERSION = "6300";
    private static final String CHANNEL_ID = "108542";

    public Device() {
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStorageRoot() {
        String root = getRootPath();
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * The app's own books folder, where downloads land and the shelf scans first.
     */
    public static String getDefaultPath() {
        String path = getStorageRoot() + "iReader/books/";
        new File(path).mkdirs();
        return path;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return CommonUtils.isStorageAvailable();
    }

    /**
     * Free space on the storage root in MB.
     */
    public static long getAvailableStorage() {
        try {
            StatFs fs = new StatFs(getRootPath());
            return fs.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNetType() {
        return detectNetType(AppContext.getContext());
    }

    public static int getNetworkType() {
        return detectNetType(AppContext.getContext());
    }

    /**
     * -1 no connection, 3 Wi-Fi, 0 cmwap, 2 uniwap/3gwap, 9 ctwap, 1 any other (direct) mobile link.
     */
    public static int detectNetType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        String apn = info.getExtraInfo();
        if (apn != null) {
            apn = apn.toLowerCase();
            if (apn.startsWith("cmwap")) {
                return 0;
            }
            if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
                return 2;
            }
            if (apn.startsWith("ctwap")) {
                return 9;
            }
        }
        return 1;
    }

    public static String getVersionName() {
        try {
            Context c = AppContext.getContext();
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    public static String getP2() {
        return CHANNEL_ID;
    }

    public static String getP16() {
        return Build.MODEL;
    }

    /**
     * The packages installed on the device that are not part of the system image.
     */
    public static LinkedList getInstalledApps() {
        LinkedList list = new LinkedList();
        PackageManager pm = AppContext.getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo p : packages) {
            if (p.applicationInfo == null || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(new MarketItem(p.packageName));
            }
        }
        return list;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
