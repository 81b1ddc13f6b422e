package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.db.TempPrefs;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.theme.ThemeBase;
import com.torbedor.iReader.theme.ThemeDrawables;
import com.torbedor.iReader.ui.extension.dialog.DialogCallback;
import com.torbedor.iReader.ui.extension.dialog.DialogListener;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * The application-wide state: context, main-thread handler, theme object and the activity in the
 * foreground, which receives the messages sent here.
 */
public final class AppContext {
    public static int splashDelay = 1600;
    public static ThemeBase ThemeColors;

    private static Context context;
    private static Handler handler;
    private static ActivityBase currentActivity;

    private AppContext() {
    }

    public static synchronized void init(Context appContext) {
        if (appContext == null) {
            return;
        }
        Context app = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (context == app && ThemeColors != null) {
            return;
        }
        if (context != app) {
            currentActivity = null;
        }
        context = app;
        handler = new Handler(Looper.getMainLooper());
        SettingsPrefs.getInstance().init(app);
        TempPrefs.getInstance().init(app);
        String[] dirs = { PathUtil.getDataDir(), PathUtil.getCacheDir(), PathUtil.getTempDir(),
                PathUtil.getThemeRootPath(), PathUtil.getThemeDir(), PathUtil.getSettingsDir(), PathUtil.getLogDir(),
                PathUtil.getImageDir(), PathUtil.getThumbDir(), PathUtil.getDownloadDir(), PathUtil.getMarketDir(),
                PathUtil.getChapterDir(), PathUtil.getCoverDir(), Device.getDefaultPath() };
        for (String dir : dirs) {
            FileNameUtil.createDir(dir);
        }
        ThemeColors = new ThemeDrawables(null, app);
        PluginRely.ThemeColors = ThemeColors;
    }

    public static void initDeferred() {
        ReaderConfig.getInstance().init();
        ThemeColors.setCurrentTheme(ReaderConfig.getInstance().getGeneralSettings().readerTheme);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    /**
     * "@string/name" gives that string resource; anything else, or an unknown name, gives fallback.
     */
    public static String resolveString(String value, String fallback) {
        if (value != null && value.startsWith("@string/")) {
            int id = context.getResources().getIdentifier(value.substring(8), "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return fallback;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static ActivityBase getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(ActivityBase activity) {
        currentActivity = activity;
    }

    public static void clearCurrentActivity(ActivityBase activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static View getRootView() {
        ActivityBase activity = currentActivity;
        return activity == null ? null : activity.getRootView();
    }

    private static Handler activityHandler() {
        ActivityBase activity = currentActivity;
        return activity == null ? null : activity.getHandler();
    }

    public static void sendEmptyMessage(int what) {
        Handler h = activityHandler();
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    public static void sendMessage(int what) {
        sendEmptyMessage(what);
    }

    public static void sendMessage(Message msg) {
        Handler h = activityHandler();
        if (h != null) {
            Message copy = Message.obtain(msg);
            copy.setTarget(h);
            h.sendMessage(copy);
        }
    }

    public static void sendMessage(int what, Object obj) {
        sendObjectMessage(what, obj);
    }

    public static void sendObjectMessage(int what, Object obj) {
        Handler h = activityHandler();
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, obj));
        }
    }

    public static void sendArgMessage(int what, Object obj, int arg1) {
        Handler h = activityHandler();
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, arg1, 0, obj));
        }
    }

    public static void sendMessageDelayed(Message msg, long delay) {
        Handler h = activityHandler();
        if (h != null) {
            Message copy = Message.obtain(msg);
            copy.setTarget(h);
            h.sendMessageDelayed(copy, delay);
        }
    }

    public static void sendObjectMessageDelayed(int what, Object obj, long delay) {
        Handler h = activityHandler();
        if (h != null) {
            h.sendMessageDelayed(h.obtainMessage(what, obj), delay);
        }
    }

    public static void reportError(int code, int pageIndex) {
        Handler h = activityHandler();
        if (h != null) {
            h.sendMessage(h.obtainMessage(code, pageIndex, 0));
        }
    }

    public static void notifyError(int code) {
        sendEmptyMessage(code);
    }

    private static void postToast(final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        Runnable r = new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void showToast(int resId) {
        postToast(context.getString(resId));
    }

    public static void showToast(CharSequence text) {
        postToast(text);
    }

    public static void showResourceToast(int resId) {
        showToast(resId);
    }

    public static void toastRes(int resId) {
        showToast(resId);
    }

    public static void toast(String text) {
        postToast(text);
    }

    public static void showTip(String text) {
        postToast(text);
    }

    public static void showMessage(String text) {
        postToast(text);
    }

    public static void showError(int code) {
        postToast(context.getString(R.string.error_code, code));
    }

    private static AlertDialog.Builder dialogBuilder(String title, String message) {
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public static void showConfirmDialog(String title, String message, final DialogListener listener, final Object tag) {
        AlertDialog.Builder b = dialogBuilder(title, message);
        if (b == null) {
            return;
        }
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirmResult(true, tag);
                }
            }
        });
        b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirmResult(false, tag);
                }
            }
        });
        b.show();
    }

    public static void showDialog(String title, String message, final DialogCallback callback, final Object extra) {
        AlertDialog.Builder b = dialogBuilder(title, message);
        if (b == null) {
            return;
        }
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm(true, extra);
                }
            }
        });
        b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        b.show();
    }

    public static void showMenuDialog(String title, String message, DialogCallback callback, Object extra) {
        showDialog(title, message, callback, extra);
    }

    public static void hideLoading() {
        ActivityBase activity = currentActivity;
        if (activity != null) {
            activity.hideProgressDialog();
        }
    }

    public static void launchOutside(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void prepareForInstall() {
    }

    /**
     * Fetches url into savePath on a background thread (through a ".tmp" file renamed when
     * complete), then hands savePath to the callback on the main thread, whether or not the
     * download succeeded; the callback checks the file.
     */
    public static void downloadFile(final String url, final TaskCallback callback, final String savePath) {
        new Thread(new Runnable() {
            public void run() {
                String tmp = savePath + ".tmp";
                HttpURLConnection conn = null;
                try {
                    File parent = new File(savePath).getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    String server = com.torbedor.iReader.network.ServerSetting.get();
                    int i = server.lastIndexOf(':');
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.substring(0, i),
                            Integer.parseInt(server.substring(i + 1))));
                    conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() / 100 == 2) {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(tmp);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        FileNameUtil.rename(tmp, savePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FileNameUtil.deleteFile(tmp);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (callback != null) {
                    Runnable done = new Runnable() {
                        public void run() {
                            callback.onCallback(savePath);
                        }
                    };
                    if (handler != null) {
                        handler.post(done);
                    } else {
                        done.run();
                    }
                }
            }
        }).start();
    }
}
