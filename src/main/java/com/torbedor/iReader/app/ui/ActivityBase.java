package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.RefreshCallback;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.pop.PopMenu;

/**
 * Base of the app's screens: a main-thread handler that feeds handleMessage, the registration as
 * AppContext's current activity while in the foreground, the progress dialog and the bottom pops.
 */
public abstract class ActivityBase extends Activity implements RefreshCallback {
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ActivityBase.this.handleMessage(msg);
        }
    };
    public View rootView;
    public BasePop subPop;
    public PopMenu menuPop;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ((savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity", false))
                && AppContext.getContext() != getApplicationContext()) {
            AppContext.init(getApplicationContext());
            AppContext.initDeferred();
        }
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this);
    }

    protected void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        return handler;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        rootView = findViewById(android.R.id.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        AppContext.clearCurrentActivity(this);
        super.onDestroy();
    }

    protected void releaseResources() {
        if (rootView != null) {
            rootView.destroyDrawingCache();
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, null, null);
    }

    protected void showProgressDialog(String message, DialogInterface.OnCancelListener onCancel,
            DialogInterface.OnDismissListener onDismiss) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(onCancel != null);
        progressDialog.setOnCancelListener(onCancel);
        progressDialog.setOnDismissListener(onDismiss);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 0 when idle; 1 while the progress dialog is up.
     */
    public int getBusyState() {
        return progressDialog != null && progressDialog.isShowing() ? 1 : 0;
    }

    protected boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * BACK released while a pop is showing closes that pop.
     */
    protected boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (subPop != null && subPop.isShowing()) {
                subPop.dismiss();
                return true;
            }
            if (menuPop != null && menuPop.isShowing()) {
                menuPop.dismiss();
                return true;
            }
        }
        return false;
    }

    public void onRefresh() {
    }
}
