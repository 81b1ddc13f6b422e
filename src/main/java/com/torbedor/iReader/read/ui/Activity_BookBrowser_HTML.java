/*
 * Shows an HTML book in a BookView_Web and wires up its menus, popups and input. onCreate builds
 * the book from the FilePath extra and configures the web view. onResume opens the book with the
 * activity's handler, and handleMessage reacts to the opening codes. Code 400 shows a progress
 * dialog; 401 loads the saved chapter URL, scroll and zoom, and only then creates the gesture and
 * key listeners; 402 and 403 report failure and finish. Static helpers act on a given instance to
 * show or clear the chapter, brightness and zoom popups. The reading position is saved as scroll
 * fractions in onPause and finish.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.read.Book.Book;
import com.torbedor.iReader.read.Book.BookFactory;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.HtmlBook;
import com.torbedor.iReader.read.Core.Class.ChapterMessage;
import com.torbedor.iReader.read.highlight.ChapterPopController;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.PopZoom;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;
import com.torbedor.iReader.ui.extension.pop.item.PopHelper;

import java.util.ArrayList;

public class Activity_BookBrowser_HTML extends ReaderActivity
{
  BookView_Web bookView;
  Book book;
  /**
   * Scroll targets recorded by loadPage; resetScrollX and resetScrollY set them back to zero.
   */
  float scrollX;
  float scrollY;
  private GestureDetector gestureDetector;
  private View.OnKeyListener keyListener;
  private FrameLayout container;
  private boolean resultSet;
  /**
   * onMenuShown sets this; showMenu and onMenuHidden clear it.
   */
  boolean menuShowing = false;
  /**
   * Chapter list controller, created by showChapterList and dropped by clearChapterPop.
   */
  ChapterPopController pageAdapter;
  WebSettings settings;
  ReaderSettings orientationHelper;
  private HtmlWebViewClient webViewClient;
  private HtmlChromeClient chromeClient;

  /**
   * Builds a menu only when none is showing. FLAG_FORCE_NOT_FULLSCREEN keeps the status bar
   * visible while the menu is open; onMenuHidden clears it.
   */
  synchronized void showMenu()
  {
    if ((this.menuPop == null) || (!this.menuPop.isShowing()))
    {
      // Stays false until onMenuShown runs for the new popup.
      this.menuShowing = false;
      Window localWindow = getWindow();
      localWindow.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      LayoutInflater localLayoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.menuPop = ((PopMenuSpecial)localLayoutInflater.inflate(R.layout.menu_head, null));
      // With the theme's showState off, the menu's top is padded by the status bar height.
      if (!ReaderConfig.getInstance().getThemeSettings().showState)
        this.menuPop.setPadding(0, PopHelper.statusBarHeight, 0, 0);
      MenuItems localMenuItems = (MenuItems)PopHelper.createMenuItems(getApplicationContext());
      this.menuPop.setMenuItems(localMenuItems);
      this.menuPop.setOnMenuItemClickListener(new MenuItemClickListener(this));
      ((PopMenuSpecial)this.menuPop).setOnSpecialClickListener(new MenuSpecialClickListener(this));
      this.menuPop.setOnDismissListener(new MenuDismissListener(this));
      this.menuPop.setActivity(this);
      ((PopMenuSpecial)this.menuPop).initMenu();
      this.menuPop.show();
    }
  }

  static void openUrl(Activity_BookBrowser_HTML html, String url)
  {
    // Scale -1 skips setPendingScale, and the scroll target is reset to the top-left.
    html.loadPage(url, 0.0F, 0.0F, -1);
  }

  final void loadPage(String url, float scrollX, float scrollY, int initialScale)
  {
    this.scrollX = scrollX;
    this.scrollY = scrollY;
    BookInfo bookInfo = this.book.getBookInfo();
    // Only a positive scale is handed on; BookView_Web applies it once, on its next load of a
    // local page.
    if (initialScale > 0)
      this.bookView.setPendingScale(initialScale);
    // The book's charset, when present, becomes the web view's default text encoding.
    if (bookInfo.charset != null)
      this.settings.setDefaultTextEncodingName(bookInfo.charset);
    this.bookView.loadUrl(url);
  }

  static void resetScrollX(Activity_BookBrowser_HTML html)
  {
    html.scrollX = 0.0F;
  }

  static void resetScrollY(Activity_BookBrowser_HTML html)
  {
    html.scrollY = 0.0F;
  }

  static void clearMenuPop(Activity_BookBrowser_HTML html)
  {
    html.menuPop = null;
  }

  static void onMenuHidden(Activity_BookBrowser_HTML html)
  {
    html.menuShowing = false;
    html.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  }

  static void onMenuShown(Activity_BookBrowser_HTML html)
  {
    html.menuShowing = true;
  }

  // Builds the chapter list popup for the current chapter.
  static void showChapterList(Activity_BookBrowser_HTML html)
  {
    html.pageAdapter = new ChapterPopController(html.handler);
    ArrayList list = html.book.getChapters();
    int height = html.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    // The current chapter comes from the web view and is passed with the full list and the display
    // height.
    ChmTocItem currentChapter = (ChmTocItem)((HtmlBook)html.book).getCurrentChapter(html.bookView);
    html.pageAdapter.showChmChapterList(html.book, list, height, currentChapter);
    html.pageAdapter.setPopListener(new ChapterSelectListener(html));
    // Storing the popup in subPop makes dispatchTouchEvent skip the gesture detector while it
    // shows.
    html.subPop = html.pageAdapter.getPopup();
    if (!ReaderConfig.getInstance().getThemeSettings().showState)
      html.subPop.setPadding(0, PopHelper.statusBarHeight, 0, 0);
    html.subPop.setOnDismissListener(new ChapterPopDismissListener(html));
  }

  static void showBrightnessPop(Activity_BookBrowser_HTML html)
  {
    html.subPop = (PopBright)((LayoutInflater)html.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_adjust_bright, null);
    // Brightness is kept as a fraction and turned into a percent, e.g. 0.456 becomes 45 after
    // truncation.
    int percent = (int)(ReaderConfig.getInstance().getThemeSettings().brightness * 100.0F);
    ((PopBright)html.subPop).setBrightness(percent);
    html.subPop.setActivity(html);
    ((PopBright)html.subPop).setOnBrightnessChangeListener(new BrightnessChangeListener(html));
    ((PopBright)html.subPop).setOnSystemBrightnessListener(new SystemBrightnessListener(html));
    html.subPop.setParentView(html.rootView);
    ((PopBright)html.subPop).setUseSystemBrightness(ReaderConfig.getInstance().getThemeSettings().useSystemBrightness);
  }

  static void switchOrientation(Activity_BookBrowser_HTML html)
  {
    // The current orientation is saved first, then landscape (0) is requested.
    ReaderSettings.saveOrientation(html.getRequestedOrientation());
    html.setRequestedOrientation(0);
  }

  static void showZoomPop(Activity_BookBrowser_HTML html)
  {
    html.subPop = (PopZoom)((LayoutInflater)html.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_zoom, null);
    html.subPop.setActivity(html);
    html.subPop.setParentView(html.rootView);
    ((PopZoom)html.subPop).setOnZoomInListener(new ZoomInListener(html));
    ((PopZoom)html.subPop).setOnZoomOutListener(new ZoomOutListener(html));
    html.subPop.show();
  }

  // Opens the chapter after the current one, if there is one.
  static void openNextChapter(Activity_BookBrowser_HTML html)
  {
    HtmlBook htmlBook = (HtmlBook)html.book;
    ChmTocItem currentChapter = (ChmTocItem)htmlBook.getCurrentChapter(html.bookView);
    ArrayList list = html.book.getChapters();
    if (list != null)
    {
      int size = list.size();
      int index = list.indexOf(currentChapter);
      // Example: with 5 chapters, current index 4 gives -1 and nothing loads. A current chapter
      // missing from the list (-1) moves to index 0, the first chapter.
      if (index + 1 >= size)
        index = -1;
      else
        index++;
      if (index >= 0)
        html.loadPage(htmlBook.getChapterUrl(((ChmTocItem)list.get(index)).getUrl()), 0.0F, 0.0F, -1);
    }
  }

  static void clearSubPop(Activity_BookBrowser_HTML html)
  {
    html.subPop = null;
  }

  static void clearChapterPop(Activity_BookBrowser_HTML html)
  {
    html.pageAdapter = null;
  }

  static void applySystemBrightness(Activity_BookBrowser_HTML html)
  {
    Window localWindow = html.getWindow();
    WindowManager.LayoutParams localLayoutParams = html.getWindow().getAttributes();
    // Values below 0.03, such as 0, are raised to 0.03 before being written into the window
    // attributes.
    if (html.brightness < 0.03F)
      html.brightness = 0.03F;
    localLayoutParams.screenBrightness = html.brightness;
    localWindow.setAttributes(localLayoutParams);
  }

  @Override
  protected final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Book opening has begun: show a progress dialog with a cancel listener.
    case 400:
      showProgressDialog(getResources().getString(R.string.opening_tip), new OpeningCancelListener(this), null);
      break;
    case 401:
    {
      hideProgressDialog();
      ChapterMessage localChapterMessage = (ChapterMessage)paramMessage.obj;
      if (localChapterMessage != null)
        loadPage(localChapterMessage.url, localChapterMessage.scrollX, localChapterMessage.scrollY, this.book.getBookInfo().readZoom);
      this.gestureDetector = new PageGestureDetector(this, this, new PageGestureListener(this));
      this.keyListener = new PageKeyListener(this);
      break;
    }
    // Open failed (402) or the format is unsupported (403): tell the user and close.
    case 402:
      hideProgressDialog();
      AppContext.showToast(R.string.tip_openbook_fail);
      finish();
      break;
    case 403:
      hideProgressDialog();
      AppContext.showToast(R.string.tip_openbook_fail_nosupport);
      finish();
      break;
    case 451:
      showRestReminder();
      break;
    default:
      break;
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // interceptKeyEvent is tried first, then handleKeyEvent. The event reaches the default
    // dispatch only when both decline it.
    return !interceptKeyEvent(paramKeyEvent) && !handleKeyEvent(paramKeyEvent) ? super.dispatchKeyEvent(paramKeyEvent) : true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool;
    // While a sub-popup or the menu is showing, touches go straight to normal dispatch and bypass
    // page gestures.
    if (((this.subPop != null) && (this.subPop.isShowing())) || ((this.menuPop != null) && (this.menuPop.isShowing())))
    {
      bool = super.dispatchTouchEvent(paramMotionEvent);
    }
    else
    {
      if (this.gestureDetector != null)
      {
        bool = this.gestureDetector.onTouchEvent(paramMotionEvent);
        if (bool)
          return bool;
      }
      bool = super.dispatchTouchEvent(paramMotionEvent);
    }
    return bool;
  }

  @Override
  public void finish()
  {
    if (this.book != null)
    {
      // Position is stored as horizontal and vertical scroll fractions before the book is closed.
      this.book.savePosition(this.bookView, this.bookView.getHorizontalScrollProgress(), this.bookView.getVerticalScrollProgress());
      this.book.close();
    }
    // Result code 4 is set whenever resultSet is false.
    if (!this.resultSet)
    {
      setResult(4);
      this.resultSet = false;
    }
    super.finish();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // Feature 1 (no title) must be requested before setContentView.
    requestWindowFeature(1);
    super.onCreate(paramBundle);
    setContentView(R.layout.browser_html);
    this.menuShowing = false;
    this.container = ((FrameLayout)findViewById(R.id.brower_txt_id));
    // An existing book is reused; otherwise one is built from the FilePath extra.
    if (this.book == null)
    {
      String str = getIntent().getStringExtra("FilePath");
      if ((str == null) || ("".equals(str)))
        finish();
      this.book = ((Book)BookFactory.createBook(str));
    }
    setRequestedOrientation(0);
    // A null book means creation failed: show a toast and finish.
    if (this.book == null)
    {
      AppContext.showToast(R.string.tip_openbook_fail);
      finish();
    }
    this.orientationHelper = new ReaderSettings();
    this.bookView = ((BookView_Web)findViewById(R.id.bookview));
    this.bookView.setLongClickable(true);
    this.webViewClient = new HtmlWebViewClient(this);
    this.chromeClient = new HtmlChromeClient(this);
    this.settings = this.bookView.getSettings();
    this.bookView.setWebViewClient(this.webViewClient);
    this.bookView.setWebChromeClient(this.chromeClient);
    // JavaScript runs, but scripts may not open windows by themselves.
    this.settings.setJavaScriptEnabled(true);
    this.settings.setJavaScriptCanOpenWindowsAutomatically(false);
    // Cache mode 2 (no cache) plus clearCache makes each page load from its source.
    this.settings.setCacheMode(2);
    this.settings.setLoadsImagesAutomatically(true);
    this.bookView.clearCache(true);
    this.bookView.setHapticFeedbackEnabled(false);
    this.resultSet = false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // A placeholder item keeps the options menu non-empty, so pressing menu reaches onMenuOpened.
    paramMenu.add("menu");
    return super.onCreateOptionsMenu(paramMenu);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    if (this.keyListener != null)
    {
      // The key listener is called with a null view. A consumed key stops here; otherwise normal
      // handling runs.
      bool = this.keyListener.onKey(null, paramInt, paramKeyEvent);
      if (bool)
        return bool;
    }
    bool = super.onKeyDown(paramInt, paramKeyEvent);
    return bool;
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    if (this.keyListener != null)
    {
      bool = this.keyListener.onKey(null, paramInt, paramKeyEvent);
      if (bool)
        return bool;
    }
    bool = super.onKeyUp(paramInt, paramKeyEvent);
    return bool;
  }

  @Override
  public boolean onMenuOpened(int paramInt, Menu paramMenu)
  {
    showMenu();
    // Returning false suppresses the system menu; showMenu's popup appears instead.
    return false;
  }

  @Override
  protected void onPause()
  {
    // The position is saved on every pause, so it survives even when finish is never reached.
    this.book.savePosition(this.bookView, this.bookView.getHorizontalScrollProgress(), this.bookView.getVerticalScrollProgress());
    restoreScreenTimeout();
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.settings.setMinimumLogicalFontSize(16);
    // The book is opened only once, with this activity's handler.
    if (!this.book.isOpened())
      this.book.open(this.handler);
    // Zoom controls and zoom support both follow the theme's zoomEnabled setting.
    this.settings.setBuiltInZoomControls(ReaderConfig.getInstance().getThemeSettings().zoomEnabled);
    this.settings.setSupportZoom(ReaderConfig.getInstance().getThemeSettings().zoomEnabled);
    applyReadingWindow();
  }
}
