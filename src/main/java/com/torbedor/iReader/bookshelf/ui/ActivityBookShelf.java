/*
 * Runs the bookshelf home screen: the first onResume inflates the layout and wires the header,
 * slide menu, grid list and first-run guide, and every resume requeries the book table through
 * refreshCursor into a BookGridAdapter. User actions and background work (loaders, downloads,
 * dialogs) reach the activity through listener objects built with it and through handler messages
 * in handleMessage, and most paths end by calling refreshCursor or refreshBookItem. Shared fields
 * such as shelfMode, selectedBook, inputLocked and the saved scroll position link these paths.
 * Opening a book plays a cover animation, or skips it, and then starts a reader for request code
 * 4; onActivityResult and onResume unlock input again. Software update state lives in preferences
 * and drives the update and install dialogs.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.Recommend.RecommendDialog;
import com.torbedor.iReader.Recommend.RecommendManager;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.BitmapCache;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.RefreshCallback;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.bookshelf.SideLeft.PluginCallback;
import com.torbedor.iReader.bookshelf.SideLeft.SlideMenu_EX;
import com.torbedor.iReader.bookshelf.SideLeft.ToggleCallback;
import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.bookshelf.item.BookStatus;
import com.torbedor.iReader.bookshelf.manager.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.manager.BookDataHolder;
import com.torbedor.iReader.bookshelf.manager.BookGridAdapter;
import com.torbedor.iReader.bookshelf.manager.BookItemView;
import com.torbedor.iReader.bookshelf.manager.BookSelectionManager;
import com.torbedor.iReader.bookshelf.manager.ShelfLoader;
import com.torbedor.iReader.bookshelf.msg.BookShelfHeaderView;
import com.torbedor.iReader.bookshelf.msg.HeaderListener;
import com.torbedor.iReader.config.ConfigLoader;
import com.torbedor.iReader.config.MenuItemManager;
import com.torbedor.iReader.config.NewFlagManager;
import com.torbedor.iReader.config.StartupManager;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.cache.BaseFileFilter;
import com.torbedor.iReader.local.cache.BookAnalyzer;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.log.LogManager;
import com.torbedor.iReader.online.DownloadInfo;
import com.torbedor.iReader.online.account.OnlineDownloadManager;
import com.torbedor.iReader.online.account.OnlineSyncManager;
import com.torbedor.iReader.online.account.UpdateSession;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.NoticeCache;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.share.ShareHelper;
import com.torbedor.iReader.ui.animation.BookOpenAnimator;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.base.AlertBoxDialog;
import com.torbedor.iReader.ui.extension.dialog.BookInfoDialog;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.dialog.RemoveConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.SelectionListener;
import com.torbedor.iReader.ui.extension.dialog.SingleChoiceDialog;
import com.torbedor.iReader.ui.extension.pop.ModulePop;
import com.torbedor.iReader.ui.extension.pop.PopMenu;
import com.torbedor.iReader.ui.extension.pop.gallery.PopMenuConfig;
import com.torbedor.iReader.ui.extension.pop.gallery.PopupManager;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.DownloadManager;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.update.UpdateManager;
import com.torbedor.iReader.util.CommonUtils;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

/**
 * Many package-private static helpers below take the activity as an argument instead of using
 * this, and read and write its fields directly, so they share the same state as the instance
 * methods.
 */
public class ActivityBookShelf extends ActivityApplyBase implements RefreshCallback, SelectionListener {

    /**
     * Identity tokens: onLoaderReleased and onSelectionChanged act only when handed one of these
     * exact objects, because Object.equals on a plain Object compares references.
     */
    private static final Object loaderToken = new Object();
    private static final Object selectionToken = new Object();

    ImageView_EX_TH headRightButton;
    private ImageView_TH headCenterButton;
    BookGridAdapter shelfAdapter;
    private ThemeRelativeLayout headLayout;
    FrameLayout guideLayout;
    ShelfLoader shelfLoader;
    private UpdateSession onlineTask;
    private SlideMenu_EX slideMenu;
    BookShelf_EX bookShelfView;
    /**
     * Either Pub or Edit. Edit changes the query filter in refreshCursor, makes the adapter show
     * selection state, and shows the edit popup through updateEditPop.
     */
    ShelfMode shelfMode;
    private FrameLayout mainLayout;
    /**
     * savedTop is the pixel offset of the first visible row and selectionIndex its adapter
     * position; together they are passed to setSelectionFromTop to restore the scroll position.
     */
    int savedTop;
    /**
     * Row count of the most recent shelf query. refreshCursor and toggleSelectAll overwrite it,
     * and the edit popup uses it for its counts.
     */
    int bookCount;
    private int headHeight;
    /**
     * Set to 9 by onActivityResult for request code 9 so the next onResume restores the scroll
     * position. onPause and the end of onResume reset it to 0, and because onActivityResult runs
     * before onResume the value survives exactly one resume.
     */
    private int pendingResult;
    private boolean isFullFeature;
    private LoadingDialog progressDialog;
    ImageView coverImage;
    ImageView contentImage;
    AbsoluteLayout animContainer;
    BookOpenAnimator openAnimator;
    Point openPoint;
    ReaderSettings readState;
    int selectionIndex;
    View_BookShelfList gridShelf;
    BookShelfHeaderView headerView;
    ImageView_EX_TH headLeftButton;
    /**
     * True only when the activity was launched with the SoftUpdateCheck URI, which already ran a
     * user-style check; afterLegalTerms then skips its automatic check once and clears the flag.
     */
    private boolean softUpdateRequested = false;
    /**
     * While true, key and touch dispatch swallow every event. It is set for the book-open
     * animation and cleared by onActivityResult, by a failure there, and on every onResume.
     */
    boolean inputLocked = false;
    /**
     * Cached copy of the configured sort type, refreshed by every getSortOrder call. Value 1
     * orders by the pinyin column and also changes where the open animation ends.
     */
    int sortType = 0;
    /**
     * The book that openBook, showBookInfo, deleteSelectedBook and the open animation act on; it
     * must be set before any of them runs.
     */
    BookInfo selectedBook = null;
    private ToggleCallback sideToggleListener = new SideToggleListener(this);
    private PluginCallback menuListener = new SideMenuCallback(this);
    private View.OnClickListener head_click = new HeadClickListener(this);
    private HeaderListener header_click = new HeaderListenerImpl(this);
    private SortListener popListener = new PopSortListener(this);
    /**
     * Both dialogs are built lazily on first use and then reused. Later calls only replace their
     * listeners and, for the install dialog, its message.
     */
    AlertBoxDialog updateDialog = null;
    ConfirmDialog installDialog = null;

    final void showNetErrorTip() {
        // Shows the shared network-error tip, used when Device.getNetType reports -1.
        AppContext.showTip(getResources().getString(R.string.tip_net_error));
    }

    // Resets all stored update state
    private static void clearUpdatePrefs() {
        // Writes false, 0 or an empty string into each stored update key, so that checkUpdate and
        // handleUpdateInfo afterwards see no downloaded, forced or pending update. The daily
        // CHECK_PFE_KEY stamp is not touched here.
        SettingsPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", false);
        SettingsPrefs.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
        SettingsPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", 0);
        SettingsPrefs.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", 0);
        SettingsPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
        SettingsPrefs.getInstance().putBoolean("UPDATE_FORCE", false);
        SettingsPrefs.getInstance().putBoolean("UPDATE_WIFI", false);
        SettingsPrefs.getInstance().putString("UPDATE_DES_PFE_KEY", "");
        SettingsPrefs.getInstance().putString("DOWNLOAD_URK_PFE_KEY", "");
        SettingsPrefs.getInstance().putString("VERSION_NAME_PFE_KEY", "");
        SettingsPrefs.getInstance().putString("UPDATE_FILENAME_PFE_KEY", "");
    }

    // Removes shelf records whose book file no longer exists
    static void removeMissingBooks(ActivityBookShelf shelf) {
        // Scans every non-hidden row in the current sort order. Rows whose path is the
        // Net_Book_Path marker have no local file and are skipped by the check below.
        Cursor cursor = BookDao.getInstance().query("shelfhide<>1", shelf.getSortOrder());
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            if (!FileUtil.exists(path) && !path.equals("Net_Book_Path")) {
                String coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
                int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                // For a row whose file is gone, the database row is removed first and then any
                // leftover cover image, per-book data directory and book data are deleted by book
                // id.
                BookDao.getInstance().deleteByPath(path);
                FileUtil.delete(path);
                FileUtil.delete(coverPath);
                FileUtil.delete(PathUtil.getBookDataDir(bookId));
                FileUtil.deleteBookData(bookId);
            }
        }
        // Requeries so the grid no longer shows the removed rows.
        shelf.refreshCursor();
    }

    final void showLegalTerms() {
        // Builds the terms dialog with scrollable HTML content converted to plain text and two
        // buttons, whose Boolean flags pair with the button labels. LegalTermsCallback and
        // LegalTermsKeyListener receive both the activity and the dialog to act on the user's
        // choice.
        ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
        dialog.setMode(19);
        dialog.setContentText(Html.fromHtml(getResources().getString(R.string.LegalTerms_Content)).toString());
        dialog.enableScroll();
        dialog.setButtons(R.array.LegalTerms_Arr, new Boolean[]{Boolean.valueOf(true), Boolean.valueOf(false)});
        dialog.setTitle(AppContext.getResString(R.string.LegalTerms_Title));
        dialog.setListener(new LegalTermsCallback(this, dialog));
        dialog.setOnKeyListener(new LegalTermsKeyListener(this));
    }

    final void afterLegalTerms() {
        // An automatic update check runs unless the launch URI already requested one. The flag is
        // then cleared so that later resumes check normally.
        if (!softUpdateRequested) {
            checkUpdate(false);
        }
        softUpdateRequested = false;
        // Runs startup tasks and refreshes the slide menu items each time terms are confirmed as
        // accepted, which includes every onResume after acceptance.
        StartupManager.getInstance().runStartup();
        MenuItemManager.getInstance().refresh();
    }

    static void checkUpdateByUser(ActivityBookShelf shelf) {
        shelf.checkUpdate(true);
    }

    static void lockInput(ActivityBookShelf shelf) {
        // Blocks all key and touch input until something resets inputLocked, such as onResume or
        // onActivityResult.
        shelf.inputLocked = true;
    }

    static void clearGuide(ActivityBookShelf shelf) {
        // Drops the background drawable of each guide page before removing the views, so the page
        // bitmaps are no longer referenced by the ImageViews. Every child of the scroller is cast
        // to ImageView.
        ViewGroup scroller = (ViewGroup) shelf.guideLayout.findViewById(R.id.h_scroller);
        for (int i = 0; i < scroller.getChildCount(); i++) {
            ((ImageView) scroller.getChildAt(i)).setBackgroundDrawable(null);
        }
        shelf.guideLayout.removeAllViews();
    }

    static void finishGuide(ActivityBookShelf shelf) {
        // Pending notices are shown only when neither the slide menu nor the guide is visible, as
        // checked in checkStartupDialogs.
        shelf.checkStartupDialogs();
        // Storing the current version literal makes onResume skip the guide from now on, since it
        // shows the guide only when iReader_version differs from that same literal.
        SettingsPrefs.getInstance().putString("iReader_version", "6300");
        // After the guide, either continue straight to startup (terms already accepted) or show
        // the terms dialog, whose callback decides what happens next.
        if (SettingsPrefs.getInstance().getBoolean("lealterms", false)) {
            shelf.afterLegalTerms();
        } else {
            shelf.showLegalTerms();
        }
    }

    // Left position of the item's cover inside the activity
    private int getCoverLeft(View view) {
        ImageView coverView = (ImageView) view.findViewById(R.id.book_cover_id);
        View parent = (View) view.getParent();
        int listLeft = gridShelf.getLeft();
        int itemLeft = view.getLeft();
        // Sums nested offsets: the cover inside the item, the item inside its row, the row
        // (parent) inside the list, and the list inside its own parent. For example, a cover at 8
        // in an item at 120, a row at 0 and a list at 0 gives 128.
        return coverView.getLeft() + (listLeft + itemLeft) + parent.getLeft();
    }

    static void openBookWithAnimation(ActivityBookShelf shelf, View view) {
        // With animations disabled, message 203 goes straight to handleMessage, which checks the
        // PDF plugin and calls openBook. While input is locked, a second tap does nothing.
        if (ReaderConfig.getInstance().getGeneralSettings().disableAnimation) {
            shelf.handler.sendEmptyMessage(203);
        } else if (!shelf.inputLocked) {
            System.gc();
            // The overlay container holds two ImageViews, one for the cover and one for the page
            // background, and both are placed exactly over the tapped cover.
            shelf.animContainer.setVisibility(View.VISIBLE);
            ImageView cover = ((BookItemView) view).cover;
            int left = shelf.getCoverLeft(view);
            ImageView coverView = (ImageView) view.findViewById(R.id.book_cover_id);
            View parent = (View) view.getParent();
            int listTop = shelf.gridShelf.getTop();
            int itemTop = view.getTop();
            // The top is computed the same way as getCoverLeft computes the left edge, using the
            // same chain of getTop offsets.
            int top = coverView.getTop() + (listTop + itemTop) + parent.getTop();
            AbsoluteLayout.LayoutParams coverParams = (AbsoluteLayout.LayoutParams) shelf.coverImage.getLayoutParams();
            AbsoluteLayout.LayoutParams contentParams = (AbsoluteLayout.LayoutParams) shelf.contentImage.getLayoutParams();
            coverParams.x = left;
            contentParams.x = left;
            coverParams.y = top;
            contentParams.y = top;
            // Both overlay images take the size of the tapped cover so the animation starts
            // pixel-aligned with it.
            coverParams.width = cover.getWidth();
            coverParams.height = cover.getHeight();
            contentParams.width = cover.getWidth();
            contentParams.height = cover.getHeight();
            shelf.coverImage.setLayoutParams(coverParams);
            shelf.contentImage.setLayoutParams(contentParams);
            // Requires selectedBook to be set and its coverView to hold a BitmapDrawable; any
            // other drawable type would fail this cast.
            BitmapDrawable drawable = (BitmapDrawable) shelf.selectedBook.coverView.getDrawable();
            shelf.coverImage.setImageDrawable(drawable);
            shelf.contentImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.open_book_bg, null));
            if (shelf.openAnimator == null) {
                shelf.openAnimator = new BookOpenAnimator(shelf.handler, shelf.getApplicationContext());
            }
            shelf.openAnimator = new BookOpenAnimator(shelf.handler, shelf.getApplicationContext());
            // The animator gets the container, both overlay views and the cover drawable, and
            // reports progress back through OpenAnimationListener and the activity handler.
            shelf.openAnimator.listener = new OpenAnimationListener(shelf);
            shelf.openAnimator.container = shelf.animContainer;
            shelf.openAnimator.coverDrawable = drawable;
            shelf.openAnimator.contentView = shelf.contentImage;
            shelf.openAnimator.coverView = shelf.coverImage;
            shelf.openPoint = new Point();
            // The end point is the cover position of the first book in the list. When row 0 is the
            // header view, the first book is taken from row 1 instead.
            int headerHeight = shelf.headerView != null ? shelf.headerView.getHeight() : 0;
            if (shelf.gridShelf != null && shelf.gridShelf.getChildCount() > 0) {
                ViewGroup firstRow = (ViewGroup) shelf.gridShelf.getChildAt(0);
                ViewGroup secondRow = (ViewGroup) shelf.gridShelf.getChildAt(1);
                View firstItem = firstRow instanceof BookShelfHeaderView ? secondRow.getChildAt(0)
                        : firstRow.getChildAt(0);
                shelf.openPoint.x = shelf.getCoverLeft(firstItem);
                int coverTop = cover.getTop();
                // The y value adds the tapped cover's top inside its item, the list top and the
                // header height. For example, 10 + 80 + 200 gives 290.
                shelf.openPoint.y = coverTop + shelf.gridShelf.getTop() + headerHeight;
                shelf.openAnimator.target.x = shelf.openPoint.x;
                shelf.openAnimator.target.y = shelf.openPoint.y;
            }
            // In pinyin order (sortType 1) the target is the tapped book's own position, so the
            // book opens in place rather than moving to the first slot.
            if (shelf.sortType == 1) {
                shelf.openAnimator.target.x = left;
                shelf.openAnimator.target.y = top;
            }
            // The list's drawing cache stays on during the animation; onResume turns it off again.
            shelf.gridShelf.setDrawingCacheEnabled(true);
            shelf.openAnimator.start();
        }
    }

    /**
     * Decides between showing the update prompt and starting the download directly.
     * ApkInstaller.updateReady and installInProgress were loaded from preferences by checkUpdate.
     * With updateReady set and the force key unset, the prompt is shown; with the force key set,
     * the code falls through to checkAndStart. With installInProgress and network type 3, the
     * download also starts directly.
     */
    static void handleUpdateInfo(ActivityBookShelf shelf, UpdateInfo info, boolean userCheck) {
        if (ApkInstaller.updateReady) {
            if (!SettingsPrefs.getInstance().getBoolean("UPDATE_FORCE_PFE_KEY", false)) {
                shelf.showUpdateDialog(info);
                return;
            }
        } else if (ApkInstaller.installInProgress) {
            if (Device.getNetType() != 3) {
                // When UPDATE_PFE_KEY is false the user is prompted; when it is true the download
                // starts without a prompt.
                if (!SettingsPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", false)) {
                    // NEW_APP_UPDATE_PFE_KEY holds the day stamp of the last prompt. An automatic
                    // check prompts at most once per day, but a user-triggered check (userCheck
                    // true) always prompts and refreshes the stamp.
                    if (CommonUtils.isToday(SettingsPrefs.getInstance().getInt("NEW_APP_UPDATE_PFE_KEY", 0)) && !userCheck) {
                        return;
                    }
                    SettingsPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", CommonUtils.getTodayAsInt());
                    shelf.showUpdateDialog(info);
                    return;
                }
                DownloadManager.getInstance().checkAndStart(shelf, info);
                return;
            }
        } else if (!SettingsPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", false)) {
            if (CommonUtils.isToday(SettingsPrefs.getInstance().getInt("NEW_APP_UPDATE_PFE_KEY", 0)) && !userCheck) {
                return;
            }
            SettingsPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", CommonUtils.getTodayAsInt());
            shelf.showUpdateDialog(info);
            return;
        }
        DownloadManager.getInstance().checkAndStart(shelf, info);
    }

    static void refreshBookStatus(ActivityBookShelf shelf, String path) {
        // Refreshes the visible item for the path without starting its cover animation.
        shelf.refreshBookItem(path, false);
    }

    static void showDeleteBookDialog(ActivityBookShelf shelf, boolean deleteFile) {
        LayoutInflater inflater = (LayoutInflater) shelf.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RemoveConfirmDialog dialog = new RemoveConfirmDialog(shelf);
        dialog.setContent(inflater.inflate(R.layout.alert_delete_base, null));
        // deleteFile picks the warning text and is passed on to DeleteBookListener along with the
        // dialog.
        dialog.setTexts(R.string.public_remove, deleteFile ? R.string.file_delete : R.string.bookshelf_dialog_delete_book);
        dialog.setListener(new DeleteBookListener(shelf, dialog, deleteFile));
    }

    static void onBookInfoChanged(ActivityBookShelf shelf, boolean changed,
            com.torbedor.iReader.read.Book.BookInfo book) {
        // When the info dialog reports a change, the cover path is rebuilt from the book's file
        // path and written to both the shelf entry and the database record. A BookCoverDrawable
        // then reloads its title image from that new path.
        if (changed) {
            shelf.selectedBook.coverPath = PathUtil.getCoverPath(book.path);
            BookInfo info = shelf.selectedBook;
            info.coverPath = shelf.selectedBook.coverPath;
            if (info.coverView.getDrawable() instanceof BookCoverDrawable) {
                ((BookCoverDrawable) info.coverView.getDrawable()).loadTitleImage(info.coverPath);
                info.coverView.invalidate();
            }
            book.coverPath = shelf.selectedBook.coverPath;
            // Marks the cover as changed on the shelf entry before the record is saved and the
            // grid is requeried.
            shelf.selectedBook.coverChanged = true;
            BookDao.getInstance().updateBook(book);
            // Restores the scroll position saved before the dialog opened, and only then
            // requeries.
            shelf.gridShelf.setSelectionFromTop(shelf.selectionIndex, shelf.savedTop);
            shelf.refreshCursor();
        } else {
            // A path string never equals loaderToken, so this call does not call release; it only
            // clears the shelfLoader reference.
            shelf.onLoaderReleased(shelf.selectedBook.path);
        }
    }

    // Refreshes the shelf item showing the book at the given path
    private void refreshBookItem(String path, boolean animate) {
        // A null or empty path does nothing.
        if (path != null && !path.equals("")) {
            // Only rows currently attached to the list are scanned, so a book scrolled off-screen
            // is left untouched. Header rows are skipped.
            int rowCount = gridShelf.getChildCount();
            for (int i = 0; i < rowCount; i++) {
                View row = gridShelf.getChildAt(i);
                if (row != null && !(row instanceof BookShelfHeaderView)) {
                    LinearLayout layout = (LinearLayout) row;
                    int itemCount = layout.getChildCount();
                    for (int j = 0; j < itemCount; j++) {
                        BookItemView item = (BookItemView) layout.getChildAt(j);
                        if (item != null) {
                            BookInfo tag = (BookInfo) item.getTag();
                            if (tag != null && tag.path.equals(path)) {
                                // Progress and download status are copied from BookDataHolder into
                                // the item's own BookInfo, which the cover drawable reads when it
                                // redraws.
                                BookStatus status = BookDataHolder.getBookStatus(tag.path);
                                tag.status.progress = status.progress;
                                tag.status.downloadStatus = status.downloadStatus;
                                BookCoverDrawable drawable = (BookCoverDrawable) tag.coverView.getDrawable();
                                // Only message 116 passes animate as true. It starts the cover
                                // drawable's animation unless it is already running.
                                if (animate && !drawable.isRunning()) {
                                    drawable.start();
                                }
                                // In edit mode the item's checkbox state is synced from the
                                // selection manager, so a select-all or a toggle shows up at once.
                                if (shelfMode == ShelfMode.Edit) {
                                    tag.setSelectState(BookSelectionManager.getInstance().getState(path));
                                }
                                tag.coverView.invalidate();
                                // Stops at the first match, so if the same path appears twice only
                                // the first visible item is refreshed.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkUpdate(boolean userCheck) {
        try {
            // When the stored version markers do not match the current version literal, all saved
            // update state is wiped and the markers are rewritten, so state left over from another
            // install version is dropped.
            String keyA = SettingsPrefs.getInstance().getString("", "0");
            String keyB = SettingsPrefs.getInstance().getString("", "0");
            SettingsPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
            // The ApkInstaller flags are reloaded from preferences on every check, and
            // handleUpdateInfo and showUpdateDialog read them later.
            ApkInstaller.installInProgress = SettingsPrefs.getInstance().getBoolean("UPDATE_WIFI", false);
            ApkInstaller.updateReady = SettingsPrefs.getInstance().getBoolean("UPDATE_FORCE", false);
            if (!"6300".equals(keyA) || !"".equals(keyB)) {
                clearUpdatePrefs();
                SettingsPrefs.getInstance().putString("", "6300");
                SettingsPrefs.getInstance().putString("", "");
            }
            if (userCheck) {
                // A user-triggered check reports a missing network (-1) right away. Otherwise it
                // shows a progress dialog and registers UpdateCheckCallback for the result.
                if (Device.getNetType() == -1) {
                    showNetErrorTip();
                } else {
                    showProgress(getResources().getString(R.string.request_software_update));
                    UpdateManager.getInstance().register(new UpdateCheckCallback(this, userCheck));
                }
            } else {
                String update_version_key = SettingsPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
                String update_version_code = SettingsPrefs.getInstance().getString("DOWNLOAD_URK_PFE_KEY", "");
                String update_version_des = SettingsPrefs.getInstance().getString("UPDATE_DES_PFE_KEY", "");
                String versionname = SettingsPrefs.getInstance().getString("VERSION_NAME_PFE_KEY", "");
                String upfilename = SettingsPrefs.getInstance().getString("UPDATE_FILENAME_PFE_KEY", "");
                // check at most once per day
                if (!CommonUtils.isToday(SettingsPrefs.getInstance().getInt("CHECK_PFE_KEY", 0))) {
                    // First check of the day while offline: the code can only work with an update
                    // already recorded in UPDATE_KEY_PFE_KEY, and only if DownloadManager still
                    // knows that entry.
                    if (Device.getNetType() == -1) {
                        if (!TextUtils.isEmpty(update_version_key)) {
                            UpdateInfo updateInfo = DownloadManager.getInstance().findInfo(update_version_key);
                            if (updateInfo != null) {
                                UpdateManager updateManager = UpdateManager.getInstance();
                                new UpdateRetryCallback(this, userCheck);
                                updateManager.tryOpenInstalled(this, updateInfo, new UpdateCheckCallback(this, userCheck));
                            }
                        }
                    } else {
                        // First check of the day with a network: the code asks UpdateManager for
                        // fresh update info.
                        UpdateManager.getInstance().register(new UpdateCheckCallback(this, userCheck));
                    }
                } else if (!TextUtils.isEmpty(update_version_key)) {
                    UpdateInfo updateInfo = DownloadManager.getInstance().findInfo(update_version_key);
                    if (updateInfo != null) {
                        UpdateManager.getInstance().checkUpdate(this, updateInfo, new UpdateRetryCallback(this, userCheck),
                                new UpdateCheckCallback(this, userCheck));
                    } else if (ApkInstaller.updateReady) {
                        // Field mapping when rebuilding from preferences: downloadUrl comes from
                        // DOWNLOAD_URK_PFE_KEY, filePath from UPDATE_KEY_PFE_KEY, and filePathTemp
                        // is derived from filePath.
                        UpdateInfo up = new UpdateInfo();
                        up.fileName = upfilename;
                        up.versionName = versionname;
                        up.downloadUrl = update_version_code;
                        up.filePath = update_version_key;
                        up.description = update_version_des;
                        up.filePathTemp = PathUtil.getLocalPath(up.filePath);
                        up.packageType = "update";
                        UpdateManager.getInstance().checkUpdate(this, up, new UpdateRetryCallback(this, userCheck),
                                new UpdateCheckCallback(this, userCheck));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the check is only printed, so the shelf keeps working without update
            // handling.
            e.printStackTrace();
        }
    }

    // Enables only the indicator of the current guide screen
    static void setIndicator(LinearLayout linearLayout, int screen) {
        // For example, with three indicator dots and screen 1, only the middle dot is enabled. A
        // screen index outside the range disables every dot.
        for (int n = 0; n < linearLayout.getChildCount(); n++) {
            View view = linearLayout.getChildAt(n);
            if (n == screen) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
        }
    }

    static void showClearOtherBooksDialog(ActivityBookShelf shelf, String path) {
        LayoutInflater inflater = (LayoutInflater) shelf.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RemoveConfirmDialog dialog = new RemoveConfirmDialog(shelf);
        dialog.setContent(inflater.inflate(R.layout.alert_delete_base, null));
        // The book path is passed to ClearOtherBooksListener together with the dialog.
        dialog.setTexts(R.string.clear_book_byBookshelf, R.string.clear_other_book);
        dialog.setListener(new ClearOtherBooksListener(shelf, dialog, path));
    }

    static void loadShelfBooks(ActivityBookShelf shelf, boolean fromSdcard) {
        // Loading from the SD card is refused with a tip when no card is present. Loading from
        // elsewhere proceeds either way.
        if (!Device.hasSdcard() && fromSdcard) {
            shelf.showMessage(AppContext.getResString(R.string.tip_sdcard_file_not_can));
        } else {
            // All online downloads are paused before the loader starts. The loader reports back
            // through the activity's handler.
            OnlineDownloadManager.getInstance().pauseAll();
            shelf.shelfLoader = new ShelfLoader(shelf.handler, fromSdcard);
            shelf.shelfLoader.start();
        }
    }

    private void showUpdateDialog(UpdateInfo updateinfo) {
        String title = AppContext.getResString(R.string.update_title);
        String content = updateinfo.description;
        // The dialog is built only once, so its title, description and button set come from the
        // first UpdateInfo and from updateReady as it was at that moment.
        if (updateDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.alert_info, null);
            TextView titleView = (TextView) view.findViewById(R.id.update_title);
            TextView contentView = (TextView) view.findViewById(R.id.update_content);
            titleView.setText(title);
            contentView.setText(content);
            AlertBoxDialog dialog = new AlertBoxDialog(this);
            dialog.resetAnimation();
            dialog.addContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            updateDialog = dialog;
            Integer[] arrayinteger = {0, 1};
            // A forced update uses a different button set from a normal one. The Integer array
            // gives the ids paired with the two buttons.
            updateDialog.setButtons(ApkInstaller.updateReady
                    ? R.array.alert_btn_update_force
                    : R.array.alert_btn_update, arrayinteger);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
        // The listeners are replaced on every call, so button presses act on the latest UpdateInfo
        // even though the text is not refreshed.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setGroupListener(new UpdateDialogCallback(this, updateinfo));
        updateDialog.setOnKeyListener(new UpdateDialogKeyListener(this));
    }

    static void deleteSelectedBook(ActivityBookShelf shelf, boolean deleteFile) {
        // Does nothing when no book is selected.
        if (shelf.selectedBook != null) {
            if (!Device.hasSdcard() && deleteFile) {
                shelf.showMessage(AppContext.getResString(R.string.tip_sdcard_file_not_can));
            } else {
                // A book with a nonzero download status has its download cancelled and the
                // download queue saved. Only a book with status 0 has its database row removed
                // here.
                if (shelf.selectedBook.status.downloadStatus != 0) {
                    OnlineDownloadManager.getInstance().cancel(shelf.selectedBook.path);
                    OnlineDownloadManager.getInstance().persist();
                }
                if (shelf.selectedBook.status.downloadStatus == 0) {
                    BookDao.getInstance().deleteById(shelf.selectedBook.id);
                }
                // The reading-position cache file is deleted in every case, whether or not the
                // book file itself is deleted.
                FileUtil.delete(PathUtil.getReadCachePath(shelf.selectedBook.path) + ".cache");
                // When deleteFile is true, the book file, its cover image, its data directory and
                // its stored book data are also removed.
                if (deleteFile) {
                    FileUtil.delete(shelf.selectedBook.path);
                    FileUtil.delete(shelf.selectedBook.coverPath);
                    FileUtil.delete(PathUtil.getBookDataDir(shelf.selectedBook.bookId));
                    FileUtil.deleteBookData(shelf.selectedBook.bookId);
                }
                shelf.refreshCursor();
            }
        }
    }

    private void openTxtBook(String path) {
        LogManager.log("");
        // Uses request code 4, the same as openBook, so onActivityResult handles the return the
        // same way.
        Intent intent = new Intent(this, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        startActivityForResult(intent, 4);
    }

    final String getSortOrder() {
        // Also refreshes sortType as a side effect, which openBookWithAnimation, showSortDialog
        // and onResume read later.
        sortType = ReaderConfig.getInstance().getGeneralSettings().recentListSortType;
        String order = "";
        // Case 0 orders by shelf weight and then by last read time, newest first; case 1 orders by
        // shelf weight and then by pinyin, ascending. Any other value gives an empty order clause.
        switch (sortType) {
            case 0:
                order += " shelfweight desc ,readlasttime desc ";
                break;
            case 1:
                order += " shelfweight desc ,pinyin asc";
                break;
            default:
                break;
        }
        return order;
    }

    final void showMessage(String s) {
        // The progress dialog is closed first, so it cannot cover the tip.
        dismissProgress();
        AppContext.showTip(s);
    }

    final void saveScrollPosition() {
        // savedTop is the first row's top edge, which is negative when that row is partly scrolled
        // out. For example, a row scrolled up 40 px gives -40, and setSelectionFromTop(index, -40)
        // puts it back exactly.
        ViewGroup firstRow = (ViewGroup) gridShelf.getChildAt(0);
        if (firstRow != null) {
            savedTop = firstRow.getTop();
        }
        selectionIndex = gridShelf.getFirstVisiblePosition();
    }

    private void showProgress(String s) {
        // A dialog that is already showing is reused and only its text changes; otherwise a new
        // one is created. The dismiss listener is attached again each time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(s);
        } else {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(s);
            progressDialog.show();
        }
        progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    }

    final void refreshShelfMode() {
        saveScrollPosition();
        // Every switch between modes starts with an empty selection, and the adapter's status
        // display follows the new mode.
        BookSelectionManager.getInstance().clearSelected();
        shelfAdapter.setShowStatus(shelfMode == ShelfMode.Edit);
        int firstVisiblePosition = gridShelf.getFirstVisiblePosition();
        // The list is repositioned before the requery so the view stays near the same books.
        gridShelf.setSelectionFromTop(firstVisiblePosition, savedTop);
        refreshCursor();
    }

    static void openOnline(ActivityBookShelf shelf) {
        // Leaving for the online screen closes the edit popup and forces Pub mode, so the shelf
        // comes back out of edit mode.
        if (shelf.shelfMode == ShelfMode.Edit && shelf.editPop != null) {
            shelf.editPop.dismiss();
        }
        shelf.shelfMode = ShelfMode.Pub;
        shelf.startActivity(new Intent(shelf, ActivityOnline.class));
        CommonUtils.overridePendingTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
    }

    private void updateEditMenu() {
        if (editPop != null) {
            AliquotLinearLayout_EX buttons = ((ModulePop) editPop).getButtonBar();
            // Button 3 of the edit bar is disabled while the data holder has no books. The module
            // counts and the shared popup count come from the selection manager.
            if (shelfAdapter.bookDataHolder.getBookCount() == 0) {
                buttons.disableButton(3);
            } else {
                buttons.enabledButton(3);
            }
            ((ModulePop) editPop).updateModules(bookCount, BookSelectionManager.getInstance().getSelectedCount());
        }
        PopupManager.getInstance()
                .notifyCount(Integer.valueOf(BookSelectionManager.getInstance().getSelectedCount()));
    }

    static void openLocalBooks(ActivityBookShelf shelf) {
        // Uses a bottom-slide transition rather than the sideways one used for the online and
        // settings screens.
        shelf.startActivity(new Intent(shelf, ActivityLocalBook.class));
        CommonUtils.overridePendingTransition(shelf, R.anim.slide_in_bottom_500, R.anim.slide_out_top_ac);
    }

    // Shows the edit popup in edit mode and dismisses it otherwise
    final synchronized void updateEditPop() {
        // The header height is stored before the popup appears.
        headHeight = headLayout.getHeight();
        switch (shelfMode) {
            case Edit:
                // A new ModulePop is created each time edit mode starts, with callbacks back into
                // this activity.
                editPop = new ModulePop(getApplicationContext());
                editPop.setActivity(this);
                editPop.show();
                editPop.setCallback(new EditPopListener(this));
                ((ModulePop) editPop).setModuleListener(new EditModuleListener(this));
                updateEditMenu();
                break;
            case Pub:
                if (editPop != null) {
                    editPop.dismiss();
                }
                break;
            default:
                break;
        }
    }

    static void toggleEditMode(ActivityBookShelf shelf) {
        // Flips between Pub and Edit. Entering Edit resets the popup's selected count to 0; then
        // the list is refreshed before the popup is shown or dismissed.
        switch (shelf.shelfMode) {
            case Edit:
                shelf.shelfMode = ShelfMode.Pub;
                break;
            case Pub:
                shelf.shelfMode = ShelfMode.Edit;
                PopupManager.getInstance().notifyCount(Integer.valueOf(0));
                break;
            default:
                break;
        }
        shelf.refreshShelfMode();
        shelf.updateEditPop();
    }

    final void refreshCursor() {
        String log = " mViewGridShelf.lineHei();=" + gridShelf.getLineHeight();
        try {
            // The previous cursor is closed before the new query, so each refresh holds only one
            // open cursor.
            if (shelfAdapter != null && shelfAdapter.bookDataHolder != null) {
                Cursor oldCursor = shelfAdapter.bookDataHolder.getCursor();
                if (oldCursor != null) {
                    oldCursor.close();
                }
            }
            // Edit mode lists non-hidden books and leaves out rows with weight -1000. Pub mode
            // lists non-hidden books plus any row with weight -1000, even if hidden.
            String where = shelfMode == ShelfMode.Edit ? "shelfhide<>1 and shelfweight<> -1000" : "shelfhide<>1 or shelfweight== -1000";
            Cursor cursor = BookDao.getInstance().query(where, getSortOrder());
            // The adapter is built only on the first refresh. Rows are the display height minus
            // the parent's top padding, divided by the line height; later refreshes only swap the
            // cursor.
            if (shelfAdapter == null) {
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                int paddingTop = ((View) gridShelf.getParent()).getPaddingTop();
                int rows = (defaultDisplay.getHeight() - paddingTop) / gridShelf.getLineHeight();
                Context context = AppContext.getContext();
                int itemWidth = CommonUtils.getDp106Px(getApplicationContext());
                int padding = gridShelf.getHorizontalPadding();
                int width = defaultDisplay.getWidth();
                // Unless screenOrientation is 1 the shorter screen side is used as the width, and
                // with 1 the longer side, so the column count stays stable across rotation.
                if (ReaderConfig.getInstance().getGeneralSettings().screenOrientation != 1) {
                    if (width > defaultDisplay.getHeight()) {
                        width = defaultDisplay.getHeight();
                    }
                } else if (width < defaultDisplay.getHeight()) {
                    width = defaultDisplay.getHeight();
                }
                // Columns equal the width minus twice the horizontal padding, divided by the item
                // width, with a minimum of 3. For example, (720 - 40) / 212 gives 3.
                int columns = (width - (padding << 1)) / itemWidth;
                int columnCount = columns < 3 ? 3 : columns;
                shelfAdapter = new BookGridAdapter(context, cursor, columnCount, rows);
                gridShelf.setAdapter(shelfAdapter);
            } else {
                shelfAdapter.updateCursor(cursor);
            }
            bookCount = cursor.getCount();
        } catch (Exception e) {
        }
        if (shelfAdapter != null) {
            // The status display is synced with the mode even when the query failed.
            shelfAdapter.setShowStatus(shelfMode == ShelfMode.Edit);
        }
    }

    static void showSortDialog(ActivityBookShelf shelf) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(shelf);
        // The dialog marks item 1 when sorted by pinyin and item 2 otherwise.
        int checked = shelf.sortType != 1 ? 2 : 1;
        dialog.setItems(R.array.bookshelf_sort, PopMenuConfig.SORT_ITEMS,
                AppContext.getResString(R.string.dialog_menu_sort), Integer.valueOf(checked));
        dialog.setListener(new SortDialogListener(shelf, dialog));
    }

    final void checkOnlineUpdate() {
        if (Device.getNetType() == -1) {
            AppContext.toastRes(R.string.tip_net_error);
        } else {
            // The session object is created once and reused; each call runs reset, start and
            // finish in that order.
            if (onlineTask == null) {
                onlineTask = new UpdateSession();
            }
            onlineTask.reset();
            onlineTask.start();
            onlineTask.finish();
        }
    }

    final void openBook() {
        Intent intent;
        // Book types 3 and 4 open in the HTML reader, type 12 in the PDF reader, and every other
        // type in the text reader. All use request code 4.
        switch (selectedBook.type) {
            case 3:
            case 4:
                intent = new Intent(this, Activity_BookBrowser_HTML.class);
                break;
            case 12:
                intent = new Intent(this, ActivityPDF.class);
                break;
            default:
                intent = new Intent(this, Activity_BookBrowser_TXT.class);
                break;
        }
        intent.putExtra("FilePath", selectedBook.path);
        startActivityForResult(intent, 4);
    }

    static void openSettings(ActivityBookShelf shelf) {
        // Request code 7 is used for the settings screen.
        shelf.startActivityForResult(new Intent(shelf, ActivitySettingDefault.class), 7);
        CommonUtils.overridePendingTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
    }

    static void showFeedbackDialog(ActivityBookShelf shelf) {
        // The dialog is shown before its submit and button listeners are attached; both listeners
        // get the activity and the dialog.
        FeedbackDialog dialog = new FeedbackDialog(shelf);
        String title = shelf.getResources().getString(R.string.dialog_menu_feed);
        String message = shelf.getResources().getString(R.string.feedbackmessage);
        AppContext.getResString(R.string.feedback_response);
        dialog.setTexts(title, message);
        dialog.show();
        dialog.setSubmitListener(new FeedbackSubmitListener(shelf, dialog));
        dialog.setIcon(R.drawable.my_feedback);
        dialog.setButtons(new Integer[]{Integer.valueOf(1)});
        dialog.setButtonListener(new FeedbackButtonListener(shelf, dialog));
    }

    static void showAboutDialog(ActivityBookShelf shelf) {
        View view = ((LayoutInflater) shelf.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.about_us, null);
        TextView sloganView = (TextView) view.findViewById(R.id.slogan);
        TextView aboutView = (TextView) view.findViewById(R.id.about_us);
        TextView contactView = (TextView) view.findViewById(R.id.contact_us);
        sloganView.setText(shelf.getResources().getString(R.string.slogan));
        // The version line is built from the version name followed directly by the channel id.
        aboutView.append(shelf.getResources().getString(R.string.my_version) + Device.getVersionName() + ""
                + Device.getChannelId());
        contactView.setText(shelf.getResources().getString(R.string.my_copyright));
        AlertBoxDialog dialog = new AlertBoxDialog(shelf);
        dialog.addContentView(view);
        dialog.setGravity(Gravity.CENTER);
        dialog.resetAnimation();
        dialog.setButtons(R.array.software_about, new Integer[]{Integer.valueOf(0)});
        dialog.setGroupListener(new AboutDialogListener(shelf, dialog));
        dialog.show();
    }

    static void clearEditPop(ActivityBookShelf shelf) {
        // Called when the edit popup goes away, so later checks of editPop == null treat it as
        // closed.
        shelf.editPop = null;
    }

    final void showPdfDownloadDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
        dialog.setGravity(Gravity.CENTER);
        String message = getResources().getString(R.string.tanks_tip_confirm_download_pdf);
        // The message depends on Pdf.isPlugLibError: one text when the plugin library failed to
        // load, another to offer the download.
        dialog.setMessage(Pdf.isPlugLibError
                ? getResources().getString(R.string.tanks_tip_pluginerr)
                : message);
        dialog.setButtons(R.array.alert_btn_d, new Boolean[]{Boolean.valueOf(true), Boolean.valueOf(false)});
        dialog.setTitle(AppContext.getResString(R.string.ask_tital));
        dialog.setListener(new PdfDownloadListener(this, dialog));
    }

    final void hideGuideLayout() {
        // Only a visible guide is animated out; BrowseAnimListener handles the end of the
        // animation.
        if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.makeOutAnimation(getApplicationContext(), false);
            guideLayout.startAnimation(animation);
            animation.setAnimationListener(new BrowseAnimListener(this));
        }
    }

    // Selects every local book, or clears the selection when all are already selected
    static void toggleSelectAll(ActivityBookShelf shelf) {
        // The count covers only books listed in edit mode, that is non-hidden rows other than
        // weight -1000.
        Cursor cursor = BookDao.getInstance().query("shelfhide<>1 and shelfweight<> -1000", shelf.getSortOrder());
        shelf.bookCount = cursor.getCount();
        boolean selectAll = shelf.bookCount != BookSelectionManager.getInstance().getSelectedCount();
        // If not every book is selected, every listed path except the Net_Book_Path marker becomes
        // selected and its visible item is refreshed. For example, 5 books with 2 selected leads
        // to all 5 selected. If every book is selected, the selection is cleared and the whole
        // grid is invalidated instead.
        if (shelf.bookCount != BookSelectionManager.getInstance().countSelected()) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                if (selectAll) {
                    if (path.equals("Net_Book_Path")) {
                        continue;
                    }
                    BookSelectionManager.getInstance().setBookSelected(path, Integer.valueOf(1));
                }
                shelf.refreshBookItem(path, false);
            }
            cursor.close();
        } else {
            BookSelectionManager.getInstance().clearSelected();
            shelf.shelfAdapter.notifyDataSetInvalidated();
        }
        // Both the edit popup counts and the popup manager get the new selected count.
        if (shelf.editPop != null) {
            ((ModulePop) shelf.editPop)
                    .updateModules(shelf.bookCount, BookSelectionManager.getInstance().getSelectedCount());
        }
        PopupManager.getInstance()
                .notifyCount(Integer.valueOf(BookSelectionManager.getInstance().getSelectedCount()));
    }

    private boolean isGuideVisible() {
        // Any state other than GONE counts as visible, so an INVISIBLE guide still blocks the menu
        // and the notices.
        return guideLayout != null && guideLayout.getVisibility() != View.GONE;
    }

    final void checkStartupDialogs() {
        // Pending notices wait while the slide menu or the guide is on screen.
        if (!isMenuShowing() && !isGuideVisible()) {
            showPendingNotice();
        }
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is always cleared, so the next showProgress builds a new dialog.
        progressDialog = null;
    }

    @Override
    public final void onRefresh() {}

    @Override
    protected final void handleMessage(Message message) {
        // Message 10 finishes a selection with the internal token. Messages 116, 121, 122 and 124
        // refresh one book's item, 116 with animation. Messages 201 and 205 show progress, and 202
        // and 206 requery and close it. Message 203 opens the selected book, 600 starts an online
        // sync, and 140, 204, 805 and 3002 redraw or requery.
        switch (message.what) {
            case 10:
                onSelectionChanged(true, selectionToken);
                break;
            case 116:
                refreshBookItem((String) message.obj, true);
                break;
            case 121:
                // The path comes from the DownloadInfo stored in the message bundle under
                // downloadInfo.
                refreshBookItem(((DownloadInfo) message.getData().getSerializable("downloadInfo")).path, false);
                gridShelf.invalidate();
                break;
            case 122:
                AppContext.toast(FileUtil.getFileName((String) message.obj)
                        + getResources().getString(R.string.download_complete));
                refreshBookItem((String) message.obj, false);
                gridShelf.invalidate();
                break;
            case 124:
                refreshBookItem((String) message.obj, false);
                break;
            case 140:
                shelfAdapter.notifyDataSetChanged();
                gridShelf.invalidate();
                break;
            case 201:
                showProgress(AppContext.getResString(R.string.tip_bookshelf_removeAll_book));
                break;
            case 202:
                refreshCursor();
                updateEditMenu();
                dismissProgress();
                break;
            case 203:
                // A PDF (type 12) without the plugin gets the download offer instead of being
                // opened.
                if (selectedBook.type == 12 && !Pdf.isPluginAvaliable()) {
                    showPdfDownloadDialog();
                    break;
                }
                openBook();
                break;
            case 204:
                refreshCursor();
                break;
            case 205:
                showProgress(AppContext.getResString(R.string.tip__book_2_shelf));
                break;
            case 206:
                // This flag is set once the books from the SD card have been added to the shelf.
                SettingsPrefs.getInstance().putBoolean("sdcard_book_2_shelf", true);
                refreshCursor();
                dismissProgress();
                break;
            case 600:
                OnlineSyncManager.getInstance().sync();
                break;
            case 805:
            case 3002:
                refreshCursor();
                break;
            default:
                break;
        }
    }

    public final void showInstallDialog(UpdateInfo updateinfo) {
        // A forced update whose downloaded package is not newer than the current version literal
        // is dropped: the stored state is wiped, the file is deleted and pending startup work is
        // cleared.
        if (ApkInstaller.updateReady && !ApkInstaller.hasNewerVersion(this, updateinfo.filePath, "6300")) {
            clearUpdatePrefs();
            FileUtil.delete(updateinfo.filePath);
            AppContext.toast("");
            StartupManager.getInstance().clearStartup();
        } else {
            if (installDialog == null) {
                installDialog = new ConfirmDialog(this, (byte) 0);
                Boolean[] aboolean = {true, false};
                // Built once, so the button set comes from updateReady at creation time.
                installDialog.setButtons(ApkInstaller.updateReady
                        ? R.array.version_update_force_btn
                        : R.array.alert_btn_d, aboolean);
            }
            String s = AppContext.getResString(R.string.update_install_title);
            // The message is written only while the dialog is hidden. Its listener is replaced on
            // every call to use the latest UpdateInfo.
            if (!installDialog.isShowing()) {
                installDialog.setMessage(s);
            }
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setTitle(AppContext.getResString(R.string.ask_tital));
            installDialog.setListener(new InstallDialogCallback(this, updateinfo));
            installDialog.setOnKeyListener(new UpdateDialogKeyListener(this));
        }
    }

    @Override
    public final void onLoaderReleased(Object obj) {
        // The loader is released only when handed loaderToken, but the reference is cleared on
        // every call.
        if (obj.equals(loaderToken) && shelfLoader != null) {
            shelfLoader.release();
        }
        shelfLoader = null;
    }

    @Override
    public final void onSelectionChanged(boolean bSort, Object aobj) {
        // Acts only for the internal token with bSort true. The position stored under
        // BookShelfSelection is read back on the first onResume.
        if (selectionToken.equals(aobj) && bSort) {
            if (onlineTask != null) {
                onlineTask.reset();
            }
            SettingsPrefs.getInstance().putInt("BookShelfSelection", selectionIndex);
            finishSelection();
        }
    }

    protected final void showBookInfo() {
        if (selectedBook != null) {
            // The full database record is loaded by id; the dialog shows the shelf's current cover
            // drawable.
            com.torbedor.iReader.read.Book.BookInfo info = BookDao.getInstance().getBookInfo(selectedBook.id);
            BookInfoDialog dialog = new BookInfoDialog(this, info);
            dialog.setCover(selectedBook.coverView.getDrawable());
            dialog.setup();
            dialog.initViews();
            dialog.setListener(new BookInfoListener(this, dialog, info));
            dialog.show();
        }
    }

    protected final void shareApp() {
        ShareHelper.share(getString(R.string.discrption), this, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While input is locked every key event is consumed. Otherwise the header's open state is
        // synced, and the menu and shortcut handlers get the event before the default dispatch.
        boolean handled = true;
        if (!inputLocked) {
            if (headerView != null) {
                headerView.setOpen(bookShelfView.isOpen());
            }
            if (!handleMenuKey(event) && !handleShortcutKey(event)) {
                handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        if (inputLocked) {
            handled = true;
        } else {
            // Like key dispatch: locked input consumes touches, and the header state is synced
            // before normal dispatch.
            if (headerView != null) {
                headerView.setOpen(bookShelfView.isOpen());
            }
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset first; request code 9 sets it again below, and since onActivityResult runs before
        // onResume the flag reaches the next resume.
        pendingResult = 0;
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The animation overlay is hidden whenever any activity returns.
            if (animContainer.getVisibility() == View.VISIBLE) {
                animContainer.setVisibility(View.GONE);
            }
            switch (requestCode) {
                case 4:
                    if (openAnimator != null) {
                        // Returning from a reader with result 4 while animations are on shows the
                        // overlay again, keeps input locked and cancels the animator. Any other
                        // return unlocks input.
                        if (!ReaderConfig.getInstance().getGeneralSettings().disableAnimation && resultCode == 4) {
                            animContainer.setVisibility(View.VISIBLE);
                            inputLocked = true;
                            openAnimator.cancel();
                            break;
                        }
                        inputLocked = false;
                    }
                    break;
                case 9:
                    pendingResult = 9;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // If anything here fails, such as views not yet created, input is unlocked so the
            // screen does not stay frozen.
            inputLocked = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The is_full_feature string resource selects between the full shelf and a mode that only
        // opens one book.
        if (Boolean.parseBoolean(getString(R.string.is_full_feature))) {
            super.onCreate(bundle);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            readState = new ReaderSettings();
            isFullFeature = true;
            LogManager.logEvent("");
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                Bundle extras = intent.getExtras();
                if (uri != null) {
                    // CheckUpdateOnline starts an online update session, and SoftUpdateCheck runs
                    // a user-style update check and flags afterLegalTerms to skip its own check.
                    if (uri.toString().startsWith("local://CheckUpdateOnline")) {
                        checkOnlineUpdate();
                    } else if (uri.toString().startsWith("local://SoftUpdateCheck")) {
                        softUpdateRequested = true;
                        checkUpdate(true);
                    } else {
                        // A URI with a NaviIndex extra goes to the online screen and returns
                        // early, skipping the config and shortcut setup below.
                        if (extras != null && extras.containsKey("NaviIndex")) {
                            int naviIndex = extras.getInt("NaviIndex", 0);
                            ActivityOnline.openUrl(uri.toString(), naviIndex);
                            return;
                        }
                        // Any other URI is treated as a local file. A missing file finishes the
                        // activity. An existing one is opened in the reader that matches its type,
                        // and PDFs require the plugin.
                        String path = uri.getPath();
                        if (new File(path).exists()) {
                            BookItem bookitem = new BookItem(new File(path));
                            Class<?> browserClass;
                            if (!bookitem.isHtml() && !bookitem.isTypeTwo()) {
                                if (bookitem.isPdf()) {
                                    if (!Pdf.isPluginAvaliable()) {
                                        showPdfDownloadDialog();
                                        return;
                                    }
                                    browserClass = ActivityPDF.class;
                                } else {
                                    browserClass = Activity_BookBrowser_TXT.class;
                                }
                            } else {
                                browserClass = Activity_BookBrowser_HTML.class;
                            }
                            // Files whose extension the book filter accepts are analyzed first,
                            // and the reader is started with request code 6.
                            if (new BaseFileFilter(BaseFileFilter.BOOK_EXTENSIONS, false).accept(null, path))
                                new BookAnalyzer().analyzeBook(bookitem, true);
                            Intent browserIntent = new Intent(this, browserClass);
                            browserIntent.putExtra("FilePath", path);
                            startActivityForResult(browserIntent, 6);
                        } else {
                            finish();
                        }
                    }
                }
            }
            ConfigLoader.init();
            // The launcher shortcut broadcast is sent only once; the HasAddShorCut flag stops
            // later launches from adding duplicates.
            if (!SettingsPrefs.getInstance().getBoolean("HasAddShorCut", false)) {
                Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
                        getResources().getString(R.string.app_name));
                shortcutIntent.putExtra("duplicate", false);
                ComponentName name = new ComponentName(getPackageName(),
                        "com.vellelor.iReader.ui.activity.WelcomeActivity");
                Intent launchIntent = new Intent("android.intent.action.MAIN").setComponent(name);
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
                shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                sendBroadcast(shortcutIntent);
                SettingsPrefs.getInstance().putBoolean("HasAddShorCut", true);
            }
        } else {
            super.onCreate(bundle);
            isFullFeature = false;
            // The single-book mode marks the guide and the legal terms as done, so later resumes
            // never show them.
            SettingsPrefs.getInstance().putString("iReader_version", "6300");
            SettingsPrefs.getInstance().putBoolean("lealterms", true);
            try {
                int bookSetting = Integer.parseInt(getString(R.string.zz_opendbook));
                // A zz_opendbook value of 999 opens the first non-hidden book in the current sort
                // order. Any other value is used as a book id. Failures are only printed.
                if (bookSetting == 999) {
                    Cursor cursor = BookDao.getInstance().query("shelfhide<>1", getSortOrder());
                    BookDao.getInstance();
                    cursor.moveToFirst();
                    openTxtBook(cursor.getString(cursor.getColumnIndex("path")));
                } else {
                    openTxtBook(BookDao.getInstance().getBookById(bookSetting).path);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // The recommendation dialog appears only after the legal terms have been accepted.
        if (RecommendManager.getInstance().shouldShow() && SettingsPrefs.getInstance().getBoolean("lealterms", false)) {
            RecommendDialog dialog = new RecommendDialog(this, (byte) 0);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A one-item options menu is created; onMenuOpened shows the custom popup instead.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Makes sure the notice service keeps running after the shelf is destroyed.
        NoticeCache.getInstance().ensureServiceRunning(AppContext.getContext());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (!inputLocked) {
            // While the bookshelf panel is open, any key closes it and is consumed.
            if (bookShelfView != null && bookShelfView.isOpen()) {
                bookShelfView.close();
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back hides a visible guide; otherwise it asks for confirmation before exiting.
                if (isGuideVisible()) {
                    hideGuideLayout();
                } else if (!inputLocked) {
                    ConfirmDialog confirmdialog = new ConfirmDialog(this, (byte) 0);
                    confirmdialog.setGravity(Gravity.CENTER);
                    confirmdialog.setMessage(getResources().getString(R.string.app_exit));
                    confirmdialog.setButtons(R.array.alert_btn_d,
                            new Boolean[]{Boolean.valueOf(true), Boolean.valueOf(false)});
                    confirmdialog.setTitle(AppContext.getResString(R.string.ask_tital));
                    confirmdialog.setListener(new ExitDialogListener(this, confirmdialog));
                }
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public boolean onMenuOpened(int featureid, Menu menu) {
        // Shows the custom popup menu only when neither the guide nor the bookshelf panel is open.
        // It returns false, so the system menu panel is not shown.
        if (!isGuideVisible() && !bookShelfView.isOpen()) {
            popMenu = (PopMenu) ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.menu, null);
            popMenu.setMenuItems(PopMenuConfig.createMenu(getApplicationContext()));
            popMenu.setActivity(this);
            popMenu.setAnchor(menuAnchor);
            popMenu.setPopListener(popListener);
            popMenu.show();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so that a plain pause and resume does not restore the scroll position;
        // onActivityResult sets the flag again afterward when needed.
        pendingResult = 0;
        saveState();
        if (slideMenu != null) {
            slideMenu.setDrawingCacheEnabled(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One-time setup, keyed on gridShelf being null: the layout, the guide or terms, the
        // views, the header and the listeners.
        if (gridShelf == null) {
            setContentView(R.layout.bookshelf_main);
            mainLayout = (FrameLayout) findViewById(R.id.bookshelf_main_layout);
            // The guide is shown while the stored version marker differs from the current literal;
            // otherwise the terms dialog appears if the terms are not yet accepted.
            if (!SettingsPrefs.getInstance().getString("iReader_version", "").equals("6300")) {
                guideLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.bookshelf_gui, null);
                addContentView(guideLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ScrollerFullScreenHorizontal h_scroller = (ScrollerFullScreenHorizontal) findViewById(R.id.h_scroller);
                guideLayout.setVisibility(View.VISIBLE);
                LinearLayout indicatorLayout = (LinearLayout) guideLayout.getChildAt(1);
                setIndicator(indicatorLayout, 0);
                h_scroller.setScrollListener(new HorizontalScrollListener(this, indicatorLayout));
            } else if (!SettingsPrefs.getInstance().getBoolean("lealterms", false)) {
                showLegalTerms();
            }
            bookShelfView = (BookShelf_EX) findViewById(R.id.main_bookshelf);
            slideMenu = (SlideMenu_EX) findViewById(R.id.slide_left_Id);
            // The slide menu is as wide as the screen.
            slideMenu.setMenuWidth(getWindowManager().getDefaultDisplay().getWidth());
            bookShelfView.setSlideListener(sideToggleListener);
            headLayout = (ThemeRelativeLayout) findViewById(R.id.bookShelf_head_ID);
            animContainer = (AbsoluteLayout) findViewById(R.id.bookshelf_container);
            coverImage = (ImageView) findViewById(R.id.display_cover);
            contentImage = (ImageView) findViewById(R.id.display_content);
            gridShelf = (View_BookShelfList) findViewById(R.id.bookShelf_GridShelf_ID);
            coverImage.setDrawingCacheEnabled(true);
            contentImage.setDrawingCacheEnabled(true);
            BookShelfHeaderView.prepare();
            headerView = BookShelfHeaderView.create(getApplicationContext());
            gridShelf.addHeaderView(headerView);
            headerView.attach();
            headerView.setListener(header_click);
            headLeftButton = (ImageView_EX_TH) findViewById(R.id.bookShelf_head_left_ID);
            headRightButton = (ImageView_EX_TH) findViewById(R.id.bookShelf_head_Right_ID);
            headCenterButton = (ImageView_TH) findViewById(R.id.bookShelf_head_Center_ID);
            headLeftButton.setOnClickListener(head_click);
            headRightButton.setOnClickListener(head_click);
            registerForContextMenu(gridShelf);
            // The selection position saved by onSelectionChanged is restored, and the shelf always
            // starts in Pub mode.
            selectionIndex = SettingsPrefs.getInstance().getInt("BookShelfSelection", 0);
            shelfMode = ShelfMode.Pub;
        }
        gridShelf.setDrawingCacheEnabled(false);
        if (slideMenu != null) {
            slideMenu.setDrawingCacheEnabled(true);
        }
        // The data source is refreshed and requeried on every resume, and the first requery also
        // creates shelfAdapter, which the next lines need.
        BookDao.getInstance().refresh();
        refreshCursor();
        shelfAdapter.setItemClickListener(new ShelfItemClickListener(this, (byte) 0));
        shelfAdapter.setItemLongClickListener(new ShelfItemLongClickListener(this, (byte) 0));
        gridShelf.setAdapter(shelfAdapter);
        // The scroll position is restored when sorted by pinyin or when returning from request
        // code 9. The recent-first order otherwise starts at the top.
        if (sortType == 1 || pendingResult == 9) {
            gridShelf.setSelectionFromTop(selectionIndex, savedTop);
        }
        pendingResult = 0;
        slideMenu.setData(MenuItemManager.getInstance().getMenuItems(), menuListener);
        NewFlagManager.load();
        // The new-item badge follows NewFlagManager each time the screen resumes.
        if (NewFlagManager.hasNewIcon()) {
            findViewById(R.id.new_icon_ID).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.new_icon_ID).setVisibility(View.GONE);
        }
        gridShelf.setDisplayReady(true);
        headLayout.setTheme();
        headLeftButton.setTheme();
        headRightButton.setTheme();
        headCenterButton.setTheme();
        headerView.onShow();
        // Any lock left over from the open animation is released here.
        inputLocked = false;
        // Once the terms are accepted and the guide is not showing, startup work, menu refresh and
        // the automatic update check run on every resume.
        if ((guideLayout == null || guideLayout.getVisibility() != View.VISIBLE)
                && SettingsPrefs.getInstance().getBoolean("lealterms", false)) {
            afterLegalTerms();
        }
        BookShelfHeaderView.prepare();
        headerView.refresh();
        // Pending notices are checked last, after the guide and menu state are settled.
        checkStartupDialogs();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gridShelf != null) {
            // The list's drawing cache is turned off when the screen is no longer visible.
            gridShelf.setDrawingCacheEnabled(false);
        }
        BookShelfHeaderView.prepare();
        // The header's open state is synced with the scrolling state before the activity stops.
        headerView.setOpen(isScrolling());
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }
}
