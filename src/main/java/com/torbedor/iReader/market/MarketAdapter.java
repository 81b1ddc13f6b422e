/*
 * List adapter for market apps. Each row shows an UpdateInfo's name, size, icon and one action
 * chosen by its download state, plus an expandable delete row. Clicks go to small listener objects
 * that call DownloadManager or ApkInstaller, or toggle selection; checkedStates records which row
 * is expanded, by position. Icons load through BitmapManager and reach the views through the
 * handler. The adapter reads each item's downloadState but does not change it.
 */
package com.torbedor.iReader.market;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.update.UpdateInfo;

import java.util.ArrayList;

public final class MarketAdapter extends BaseAdapter {
    /**
     * Context for inflation, dialogs, app launch and installation.
     */
    Activity activity;
    /**
     * Rows as UpdateInfo objects, read by position; SelectToggleListener also walks this list.
     */
    ArrayList items;
    /**
     * Last icon returned by BitmapManager, overwritten on every bind that has an icon URL.
     */
    Bitmap currentIcon;
    /**
     * Created on the thread that constructs the adapter; image callbacks post to it.
     */
    Handler handler;
    /**
     * Expanded state per position; after a row click, at most one entry is true.
     */
    SparseBooleanArray checkedStates;
    private LayoutInflater inflater;

    public MarketAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        this.handler = new Handler();
        this.checkedStates = new SparseBooleanArray();
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every position starts collapsed; item.selected is not consulted here, unlike in
        // setItems.
        if (this.items != null) {
            int i = 0;
            for (Object obj : items) {
                this.checkedStates.put(i, false);
                i++;
            }
        }
    }

    /**
     * Builds a confirm dialog whose two buttons carry true and false; DownloadConfirmListener
     * receives that value and restarts the download on true.
     */
    public final void showInstallError(UpdateInfo appInfo) {
        String message = AppContext.getString(R.string.market_install_file_error);
        ConfirmDialog dialog = new ConfirmDialog(this.activity, (byte) 0);
        dialog.setButtonItems(R.array.alert_btn_d, new Boolean[]{Boolean.valueOf(true), Boolean.valueOf(false)});
        dialog.setMessageText(message);
        dialog.setTitleText(AppContext.getString(R.string.ask_tital));
        dialog.setTextActionListener(new DownloadConfirmListener(this, dialog, appInfo));
    }

    /**
     * Expanded states are taken from each item's selected flag, and notifyDataSetChanged then
     * rebinds the visible rows.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
        if (this.items != null) {
            int i = 0;
            for (UpdateInfo item : (ArrayList<UpdateInfo>) items) {
                this.checkedStates.put(i, item.selected);
                i++;
            }
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int i) {
        return this.items == null ? null : this.items.get(i);
    }

    /**
     * The position doubles as the row id.
     */
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when one is given, taking its ViewHolder from the tag to avoid repeated
     * findViewById calls. Everything below rebinds the recycled views to the item at index, so
     * every property that varies must be set on every call.
     */
    public final View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.market_item, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rlAppRecommend);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.ivAppIcon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.tvAppSize);
            holder.downloadLayout = (LinearLayout) convertView
                    .findViewById(R.id.llDownload);
            holder.pauseLayout = (LinearLayout) convertView
                    .findViewById(R.id.llPause);
            holder.installLayout = (LinearLayout) convertView
                    .findViewById(R.id.llInstall);
            holder.openLayout = (LinearLayout) convertView
                    .findViewById(R.id.llOpen);
            holder.pauseText = (TextView) convertView
                    .findViewById(R.id.tvPause);

            holder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlDelete);
            holder.deleteButton = (LinearLayout) convertView
                    .findViewById(R.id.llDelete);
            holder.arrowDownView = (ImageView) convertView
                    .findViewById(R.id.ivArrowDown);
            holder.arrowUpView = (ImageView) convertView
                    .findViewById(R.id.ivArrowUp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UpdateInfo item = (UpdateInfo) this.items.get(index);

        holder.nameText.setText(item.softName);
        holder.sizeText.setText(new StringBuilder(String.valueOf(item.size))
                .toString());

        // 显示下载控件
        switch (item.downloadState) {
            case 0:// 下载按钮
                holder.pauseLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.installLayout.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.GONE);
                break;

            case 1:// 显示下载进度
                holder.pauseLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.installLayout.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.GONE);
                holder.pauseText.setText(new StringBuilder(String
                        .valueOf(item.percent)).append("%").toString());
                break;

            case 2:// 显示下载暂停
                holder.pauseLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.installLayout.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.GONE);
                // In state 2 the pause text is set to the paused label even though its layout is
                // hidden.
                holder.pauseText.setText(new StringBuilder(String
                        .valueOf(AppContext.getString(R.string.market_pause)))
                        .toString());
                break;

            case 4:// 显示安装按钮
                holder.pauseLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.installLayout.setVisibility(View.VISIBLE);
                holder.openLayout.setVisibility(View.GONE);
                break;

            case 5:// 显示打开
                holder.pauseLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.installLayout.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.VISIBLE);
                break;
        }

        // 显示删除控件
        if (this.checkedStates.get(index)) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.arrowDownView.setVisibility(View.INVISIBLE);
            holder.arrowUpView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.arrowDownView.setVisibility(View.VISIBLE);
            holder.arrowUpView.setVisibility(View.INVISIBLE);
        }

        // ImageLoadCallback tags the view with the item's filePath, and a bitmap returned at once
        // is shown directly. Otherwise the default icon shows until ImageSetRunnable applies a
        // bitmap whose tag still matches. With an empty icon URL, the view is left as it was.
        if (!TextUtils.isEmpty(item.imageIcon)) {
            this.currentIcon = BitmapManager
                    .getInstance(this.activity.getApplicationContext())
                    .loadIcon(item.imageIcon,
                            new ImageLoadCallback(this, holder.iconView,
                                    item.filePath));
            if (this.currentIcon != null) {
                holder.iconView.setImageBitmap(this.currentIcon);
            } else {
                holder.iconView.setImageResource(R.drawable.market_icon_default);
            }
        }

        // New listeners are attached on every bind, because recycled views would otherwise act on
        // the item they last showed.
        holder.downloadLayout.setOnClickListener(new StartDownloadListener(
                this, item));
        holder.pauseLayout.setOnClickListener(new PauseDownloadListener(this,
                item));
        holder.container.setOnClickListener(new SelectToggleListener(this,
                index, item));
        holder.openLayout.setOnClickListener(new OpenAppListener(this, item));
        holder.installLayout.setOnClickListener(new InstallListener(this, item));
        holder.deleteButton.setOnClickListener(new DeleteListener(this, item));
        return convertView;
    }
}
