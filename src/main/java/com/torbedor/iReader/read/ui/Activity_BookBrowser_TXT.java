package com.torbedor.iReader.read.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.Book;
import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Book.BookFactory;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.read.Book.TextBook;
import com.torbedor.iReader.read.Core.BookRenderer;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.DBAdapter;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.highlight.HighlightMenuView;
import com.torbedor.iReader.read.highlight.SelectionListener;
import com.torbedor.iReader.read.highlight.SelectionPainter;
import com.torbedor.iReader.read.search.ChapterLoader;
import com.torbedor.iReader.read.search.ChapterSpan;
import com.torbedor.iReader.read.search.LoadListener;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;
import com.torbedor.iReader.ui.extension.pop.PopSearch2;
import com.torbedor.iReader.ui.extension.pop.PopFont;
import com.torbedor.iReader.ui.extension.pop.PopStyle;
import com.torbedor.iReader.ui.extension.pop.gallery.GalleryAdapter;
import com.torbedor.iReader.read.theme.ThemeInfo;
import com.torbedor.iReader.ui.extension.pop.FontSelectListener;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.read.font.FontException;
import com.torbedor.iReader.read.font.FontNameReader;
import com.torbedor.iReader.setting.ui.ActivityFont;
import com.torbedor.iReader.ui.extension.view.listener.PositionListener;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.anim.PageScrollFactory;
import com.torbedor.iReader.read.anim.ScrollCallback;
import com.torbedor.iReader.read.anim.ScrollController;
import com.torbedor.iReader.read.anim.ScrollFactory;
import com.torbedor.iReader.read.anim.ScrollMode;
import com.torbedor.iReader.read.curl.OnPageSizeListener;
import com.torbedor.iReader.read.curl.PageCanvasFactory;
import com.torbedor.iReader.read.highlight.ChapterPopController;
import com.torbedor.iReader.read.page.AnimationListener;
import com.torbedor.iReader.read.page.ModeAnimFactory;
import com.torbedor.iReader.read.page.PageAnimFactory;
import com.torbedor.iReader.read.page.PageAnimation;
import com.torbedor.iReader.read.page.PageSurfaceRenderer;
import com.torbedor.iReader.read.page.ScrollerAnimFactory;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;
import com.torbedor.iReader.ui.extension.pop.item.OnChapterPopListener;
import com.torbedor.iReader.ui.extension.pop.item.PopHelper;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.ui.extension.pop.CustomBgPopup;
import com.torbedor.iReader.ui.extension.pop.SeekBarPopup;
import com.torbedor.iReader.ui.extension.pop.SeekChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.local.ui.ActivityLocalImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a text book (TXT, UMD, EBK, EPUB) page by page on a BookView. Pages turn by tap, drag and
 * volume keys with the effect the reader settings choose; auto scroll, brightness, screen timeout
 * and rest reminders work as in the HTML reader.
 */
public class Activity_BookBrowser_TXT extends ReaderActivity
{
  static final int MENU_AUTO_SCROLL = 6;
  static final int MENU_SEARCH = 7;
  static final int SEARCH_BATCH = 20;
  static final int MENU_FONT = 8;
  static final int MENU_STYLE = 9;
  static final int MENU_COLOR = 10;
  static final int MENU_SPACING = 11;
  static final int MENU_MARGIN = 12;
  static final int REQUEST_BG_IMAGE = 7;
  static final int REQUEST_FONT = 8;
  BookView bookView;
  Book book;
  BookCallback bookCallback;
  PageLoader loader;
  PageAnimation pageAnim;
  PageSurfaceRenderer glRenderer;
  ScrollController autoScroller;
  ReaderSettings readerSettings;
  ChapterPopController pageAdapter;
  int pageWidth;
  int pageHeight;
  private PageAnimFactory animFactory;
  private boolean glMode;
  private Bitmap frontBitmap;
  private Bitmap backBitmap;
  private boolean resultSet;
  private int touchSlop;
  private boolean touchDown;
  private boolean dragging;
  private boolean dragBlocked;
  private final PointSpan touchRange = new PointSpan();
  private boolean longPressed;
  private final Runnable longPressTask = new LongPressTask();
  SelectionPainter selectionPainter;
  HighlightMenuView highlightView;
  Annotation selectedAnnotation;
  NoteEditDialog noteDialog;
  PopSearch2 searchPop;
  ChapterLoader searchLoader;
  String searchKeyword;
  BasePopupWindow stylePopup;

  /**
   * Hears the canvas surface; only its size is used.
   */
  final class SurfaceCallback implements SurfaceHolder.Callback
  {
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      onPageSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
      if (pageAnim != null)
        pageAnim.stop();
    }
  }

  /**
   * GL mode: BookView reports the size on the UI thread before the GL thread, and the GL renderer
   * reports once its first frame is drawn.
   */
  final class PageSizeListener implements SizeListener, OnPageSizeListener
  {
    @Override
    public void onSizeChanged(int width, int height)
    {
      onPageSize(width, height);
    }

    /**
     * On the GL thread once the surface has its size: the page drawer is set up again for it and
     * the shown page is pushed again.
     */
    @Override
    public void setSize(int width, int height)
    {
      if (glRenderer.getPageDrawer() == null)
        return;
      glRenderer.setPageDrawer(null);
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (pageAnim != null)
            pageAnim.showBackPage();
        }
      });
    }

    @Override
    public void notifyUpdate()
    {
      bookView.notifyLock();
    }
  }

  final class PageDrawnListener implements AnimationListener
  {
    @Override
    public void onComplete()
    {
      bookView.notifyLock();
    }
  }

  final class AutoScrollCallback implements ScrollCallback
  {
    @Override
    public void onScrollStart()
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onScrollEnd()
    {
    }

    @Override
    public void onScrollEdge()
    {
      AppContext.showToast(R.string.tip_already_last_page);
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          stopAutoScroll();
        }
      });
    }
  }

  final class OpeningCancelListener implements DialogInterface.OnCancelListener
  {
    @Override
    public void onCancel(DialogInterface dialog)
    {
      finish();
    }
  }

  /**
   * Runs the reader menu's entries.
   */
  final class MenuClickListener implements SortListener
  {
    @Override
    public void onSort(Object option)
    {
      if (option == null)
        return;
      switch (((SortOption)option).id)
      {
      case PopHelper.MENU_CHAPTER:
        showChapterList();
        break;
      case PopHelper.MENU_BRIGHT:
        showBrightnessPop();
        break;
      case PopHelper.MENU_ORIENTATION:
        ReaderSettings.saveOrientation(getRequestedOrientation());
        setRequestedOrientation(0);
        break;
      case MENU_AUTO_SCROLL:
        startAutoScroll();
        break;
      case MENU_SEARCH:
        showSearchPop();
        break;
      case MENU_FONT:
        showFontPop();
        break;
      case MENU_STYLE:
        showStylePop();
        break;
      case MENU_COLOR:
        showColorPop();
        break;
      case MENU_SPACING:
      case MENU_MARGIN:
        showSeekPop(((SortOption)option).id == MENU_SPACING ? 2 : 3);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Head buttons of the menu: back leaves the reader, add-mark bookmarks the page shown.
   */
  final class HeadClickListener implements View.OnClickListener
  {
    @Override
    public void onClick(View view)
    {
      if (view.getId() == R.id.read_back)
      {
        if (menuPop != null)
          menuPop.dismiss();
        finish();
      }
      else if (view.getId() == R.id.add_mark_id)
      {
        ((TextBook)book).addBookmark();
        AppContext.showToast(R.string.toast_read_add_mark_success);
        if (menuPop != null)
          menuPop.dismiss();
      }
    }
  }

  final class MenuDismissListener implements OnPopDismissListener
  {
    @Override
    public void onDismiss()
    {
      menuPop = null;
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
  }

  final class SubPopDismissListener implements OnPopDismissListener
  {
    @Override
    public void onDismiss()
    {
      subPop = null;
      pageAdapter = null;
    }
  }

  /**
   * A chapter, bookmark or highlight chosen in the chapter list: its page is shown.
   */
  final class ChapterListener implements OnChapterPopListener
  {
    @Override
    public void onShowMenu(byte type)
    {
      if (pageAdapter != null)
        pageAdapter.showMenu(Activity_BookBrowser_TXT.this, type);
    }

    @Override
    public void onMenuTypeSelected(byte type)
    {
      if (pageAdapter != null)
        pageAdapter.showMenu(Activity_BookBrowser_TXT.this, type);
    }

    @Override
    public void onItemSelected(Object item, byte type)
    {
      if (item instanceof LineRange)
        openPosition(((LineRange)item).start);
      else if (item instanceof Bookmark)
        onBookmarkSelected((Bookmark)item, type);
      else if (item instanceof Annotation)
        openPosition(ChapterConfig.forOffset(((Annotation)item).startOffset));
    }

    @Override
    public void onBookmarkSelected(Bookmark bookmark, byte type)
    {
      openPosition(ChapterConfig.forOffset(Long.parseLong(bookmark.position)));
    }

    @Override
    public void onTocItemSelected(ChmTocItem item, byte type)
    {
    }
  }

  final class BrightnessListener implements GroupSeekBarLayout.ListenerGroupSeekBar
  {
    @Override
    public void delayDo(int value, View view)
    {
      ReaderConfig.getInstance().getThemeSettings().setBrightness(value / 100.0F);
      ReaderConfig.getInstance().getThemeSettings().setUseSystemBrightness(false);
      if (subPop instanceof PopBright)
        ((PopBright)subPop).setUseSystemBrightness(false);
      applyBrightness();
    }
  }

  final class SystemBrightnessSwitch implements CompoundButton_EX.OnSwitchListener
  {
    @Override
    public void onSwitchedListener(boolean switchOn, View view)
    {
      ReaderConfig.getInstance().getThemeSettings().setUseSystemBrightness(switchOn);
      applyBrightness();
    }
  }

  /**
   * A finger held still on the page selects the text under it.
   */
  final class LongPressTask implements Runnable
  {
    @Override
    public void run()
    {
      longPressed = true;
      startSelection(touchRange.start.x, touchRange.start.y);
    }
  }

  final class SelectionCallback implements SelectionListener
  {
    @Override
    public void onSelectionChanged(PointSpan range)
    {
      if (highlightView != null)
        highlightView.setSelection(range);
    }
  }

  /**
   * The highlight menu's buttons: 0 error, 1 copy, 2 highlight (delete for a stored one), 3 note,
   * 4 share.
   */
  final class HighlightActionListener implements PositionListener
  {
    @Override
    public void onPositionChanged(int position)
    {
      String text = selectionPainter.getText();
      switch (position)
      {
      case 1:
        ((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
        break;
      case 2:
        if (selectedAnnotation != null)
        {
          DBAdapter.getInstance().deleteAnnotation(selectedAnnotation.id);
          for (int i = book.getAnnotations().size() - 1; i >= 0; i--)
            if (((Annotation)book.getAnnotations().get(i)).id == selectedAnnotation.id)
              book.getAnnotations().remove(i);
        }
        else
          saveAnnotation(null);
        break;
      case 3:
        noteDialog = new NoteEditDialog(Activity_BookBrowser_TXT.this, selectedAnnotation != null ? selectedAnnotation.note : "");
        noteDialog.show();
        noteDialog.setListener(new NoteSaveListener(selectedAnnotation));
        break;
      case 4:
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, null));
        break;
      default:
        break;
      }
      clearSelection();
      handler.sendEmptyMessage(350);
    }
  }

  /**
   * Stores the note typed in the dialog: on the stored highlight, or with a new one of the
   * selection (whose bounds stay in the painter).
   */
  final class NoteSaveListener implements View.OnClickListener
  {
    private final Annotation annotation;

    NoteSaveListener(Annotation annotation)
    {
      this.annotation = annotation;
    }

    @Override
    public void onClick(View view)
    {
      noteDialog.hideInput();
      noteDialog.dismiss();
      if (this.annotation != null)
      {
        this.annotation.note = noteDialog.getInputText();
        BookDao.getInstance().update(this.annotation);
        for (Object item : book.getAnnotations())
          if (((Annotation)item).id == this.annotation.id)
            ((Annotation)item).note = this.annotation.note;
      }
      else
        saveAnnotation(noteDialog.getInputText());
      handler.sendEmptyMessage(350);
    }
  }

  /**
   * Search: the loader's hits go to the list on the UI thread; a batch stops after SEARCH_BATCH
   * hits and "load more" goes on after the last hit.
   */
  final class SearchListener implements PopSearch2.SearchListener, LoadListener
  {
    private int hits;

    @Override
    public void onSearch(String keyword)
    {
      searchKeyword = keyword;
      ChapterConfig start = new ChapterConfig();
      start.chapterIndex = loader.source.getColumnCount();
      startSearch(start);
    }

    @Override
    public void onLoadMore(int type, ChapterSpan last)
    {
      if ((last == null) || (searchKeyword == null))
        return;
      ChapterConfig start = new ChapterConfig();
      start.chapterIndex = last.start;
      start.elementIndex = last.length;
      start.offset = last.hitEnd;
      startSearch(start);
    }

    @Override
    public void onResultSelected(ChapterSpan span)
    {
      ChapterConfig position = new ChapterConfig();
      position.chapterIndex = span.start;
      position.elementIndex = span.length;
      position.offset = span.offset;
      if (subPop != null)
        subPop.dismiss();
      openPosition(position);
    }

    private void startSearch(ChapterConfig start)
    {
      if (searchLoader != null)
        searchLoader.cancel();
      this.hits = 0;
      searchLoader = new ChapterLoader(loader, start);
      searchLoader.setListener(this);
      searchLoader.startLoading(searchKeyword);
    }

    @Override
    public void onChunk(int chapter, int unit, int offset, String text)
    {
      final ChapterSpan span = new ChapterSpan();
      span.start = chapter;
      span.length = unit;
      span.offset = offset;
      span.hitEnd = searchLoader.hitEnd;
      span.title = text;
      if (++this.hits >= SEARCH_BATCH)
        searchLoader.cancel();
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (searchPop != null)
            searchPop.addResult(span);
        }
      });
    }

    @Override
    public void onFinish(boolean cancelled)
    {
    }

    @Override
    public void onStart()
    {
    }
  }

  /**
   * A font chosen in the font pop is written into the current style theme, as the font screen
   * does; the size buttons step the text size by 2 px. Both lay the book out again.
   */
  final class FontListener implements FontSelectListener
  {
    private final ArrayList names;
    private final ArrayList paths;

    FontListener(ArrayList names, ArrayList paths)
    {
      this.names = names;
      this.paths = paths;
    }

    @Override
    public void onMoreClick()
    {
      startActivityForResult(new Intent(Activity_BookBrowser_TXT.this, ActivityFont.class), REQUEST_FONT);
    }

    @Override
    public void onFontSelected(String font)
    {
      int position = this.names.indexOf(font);
      ThemeSettingsStore settings = ReaderConfig.getInstance().getThemeSettings();
      SharedPreferences.Editor editor = getSharedPreferences(settings.styleTheme, Context.MODE_PRIVATE).edit();
      if (position <= 0)
        editor.remove("FontFamily").remove("FontName");
      else
        editor.putString("FontFamily", (String)this.paths.get(position)).putString("FontName", font);
      editor.commit();
      readerSettings.setFontTheme(settings.styleTheme);
      pageAnim.onFinish();
    }

    @Override
    public void onFontSizeStep(int step)
    {
      int size = loader.getSettings().getTextSize() + step * 2;
      readerSettings.setFontSize(size);
      ((PopFont)subPop).setFontSize(size);
      pageAnim.onFinish();
    }
  }

  /**
   * A style theme (group 2) or layout theme (group 3) chosen in the style pop is applied and kept.
   */
  final class StyleListener implements PopStyle.OnStyleListener
  {
    @Override
    public void onItemSelected(int position, int group, GalleryAdapter adapter)
    {
      ThemeInfo info = (ThemeInfo)adapter.getItem(position);
      if (group == 2)
        readerSettings.setFontTheme(info.name);
      else
        readerSettings.setLayoutTheme(info.name);
      pageAnim.onFinish();
    }

    @Override
    public void onItemLongPressed(int position, int group, GalleryAdapter adapter)
    {
      onItemSelected(position, group, adapter);
    }
  }

  /**
   * kind 1 is the text colour, 0 the background colour, which also drops a background image.
   */
  final class ColorListener implements ColorChangeListener
  {
    @Override
    public void onColorChanged(int kind, int color)
    {
      if (kind == 1)
        readerSettings.setFontColor(color);
      else
      {
        readerSettings.setBgColor(color);
        readerSettings.applyBgImage(null, false);
      }
      pageAnim.onFinish();
    }
  }

  /**
   * The colour pop's picture button opens the image list, which keeps the chosen image as the
   * reader background.
   */
  final class BgImageListener implements TextActionListener
  {
    @Override
    public void onTextAction(View view, CharSequence text, int type, Object obj)
    {
      stylePopup.dismiss();
      startActivityForResult(new Intent(Activity_BookBrowser_TXT.this, ActivityLocalImage.class), REQUEST_BG_IMAGE);
    }
  }

  /**
   * Mode 2: line spacing and paragraph spacing in tenths; mode 3: side and top/bottom margins in
   * pixels.
   */
  final class SpacingListener implements SeekChangeListener
  {
    @Override
    public void onSeekChanged(int progress, int mode, View parent)
    {
      boolean first = parent.getId() == R.id.read_custom_1_b;
      if (mode == 2 && first)
        readerSettings.setLineSpace(progress / 10.0F);
      else if (mode == 2)
        readerSettings.setSectSpace(progress / 10.0F);
      else if (first)
        readerSettings.setPadding(progress);
      else
        readerSettings.setPaddingVertical(progress);
      pageAnim.onFinish();
    }
  }

  /**
   * Builds a menu only when none is showing. FLAG_FORCE_NOT_FULLSCREEN keeps the status bar
   * visible while the menu is open.
   */
  synchronized void showMenu()
  {
    if ((this.menuPop == null) || (!this.menuPop.isShowing()))
    {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      LayoutInflater localLayoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.menuPop = ((PopMenuSpecial)localLayoutInflater.inflate(R.layout.menu_head, null));
      if (!ReaderConfig.getInstance().getThemeSettings().showState)
        this.menuPop.setPadding(0, PopHelper.statusBarHeight, 0, 0);
      MenuItems items = new MenuItems();
      items.add(new SortOption(PopHelper.MENU_CHAPTER, getString(R.string.menu_chapter), R.drawable.menu_item_icon));
      items.add(new SortOption(PopHelper.MENU_BRIGHT, getString(R.string.menu_bright), R.drawable.menu_item_icon));
      items.add(new SortOption(PopHelper.MENU_ORIENTATION, getString(R.string.menu_orientation), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_AUTO_SCROLL, getString(R.string.menu_auto_scroll), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_SEARCH, getString(R.string.menu_search), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_FONT, getString(R.string.menu_font), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_STYLE, getString(R.string.menu_style), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_COLOR, getString(R.string.menu_color), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_SPACING, getString(R.string.menu_spacing), R.drawable.menu_item_icon));
      items.add(new SortOption(MENU_MARGIN, getString(R.string.menu_margin), R.drawable.menu_item_icon));
      this.menuPop.setMenuItems(items);
      this.menuPop.setOnMenuItemClickListener(new MenuClickListener());
      ((PopMenuSpecial)this.menuPop).setOnSpecialClickListener(new HeadClickListener());
      this.menuPop.setOnDismissListener(new MenuDismissListener());
      this.menuPop.setActivity(this);
      ((PopMenuSpecial)this.menuPop).initMenu();
      this.menuPop.show();
    }
  }

  final void showChapterList()
  {
    this.pageAdapter = new ChapterPopController(this.handler);
    this.pageAdapter.setPopListener(new ChapterListener());
    int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
    this.pageAdapter.showChapterList(this.book, this.book.getChapters(), height);
    this.subPop = this.pageAdapter.getPopup();
    if (!ReaderConfig.getInstance().getThemeSettings().showState)
      this.subPop.setPadding(0, PopHelper.statusBarHeight, 0, 0);
    this.subPop.setOnDismissListener(new SubPopDismissListener());
  }

  final void showBrightnessPop()
  {
    PopBright pop = (PopBright)((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_adjust_bright, null);
    this.subPop = pop;
    pop.setBrightness((int)(ReaderConfig.getInstance().getThemeSettings().brightness * 100.0F));
    pop.setActivity(this);
    pop.setOnBrightnessChangeListener(new BrightnessListener());
    pop.setOnSystemBrightnessListener(new SystemBrightnessSwitch());
    pop.setParentView(this.rootView);
    pop.setUseSystemBrightness(ReaderConfig.getInstance().getThemeSettings().useSystemBrightness);
    pop.setOnDismissListener(new SubPopDismissListener());
    pop.show();
  }

  final void showSearchPop()
  {
    PopSearch2 pop = (PopSearch2)((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_search, null);
    this.subPop = pop;
    this.searchPop = pop;
    pop.listener = new SearchListener();
    pop.setActivity(this);
    pop.setParentView(this.rootView);
    pop.setOnDismissListener(new SubPopDismissListener());
    pop.show();
  }

  final void showStylePop()
  {
    PopStyle pop = (PopStyle)((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_style, null);
    this.subPop = pop;
    pop.setThemes(ReaderConfig.getInstance().getStyleThemes(), ReaderConfig.getInstance().getLayoutThemes());
    pop.sortListener = new StyleListener();
    pop.setActivity(this);
    pop.setParentView(this.rootView);
    pop.setOnDismissListener(new SubPopDismissListener());
    pop.show();
  }

  final void showColorPop()
  {
    CustomBgPopup pop = new CustomBgPopup(BasePopupWindow.inflateView(this, R.layout.pop_custom_bg));
    this.stylePopup = pop;
    pop.setColorCallback(new ColorListener());
    pop.setCompoundChangeListener(new BgImageListener());
    pop.showAtBottom(this.rootView);
  }

  final void showSeekPop(int mode)
  {
    SeekBarPopup pop = new SeekBarPopup(mode, BasePopupWindow.inflateView(this, R.layout.pop_seek_bar));
    this.stylePopup = pop;
    com.torbedor.iReader.read.Core.ReaderConfig config = this.loader.getSettings();
    if (mode == 2)
    {
      pop.setFirstValue(20, (int)(config.getParagraphSpacing() * 10.0F));
      pop.setSecondValue(40, (int)(config.getLineSpacing() * 10.0F));
    }
    else
    {
      pop.setFirstValue(this.pageWidth / 4, config.getMarginLeft());
      pop.setSecondValue(this.pageHeight / 4, config.getMarginTop());
    }
    pop.setSeekChangeListener(new SpacingListener());
    pop.showAtBottom(this.rootView);
  }

  /**
   * Lists the system font and the fonts of the font folder, as the font screen does.
   */
  final void showFontPop()
  {
    PopFont pop = (PopFont)((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_font, null);
    this.subPop = pop;
    ArrayList names = new ArrayList();
    ArrayList paths = new ArrayList();
    paths.add(null);
    names.add(getString(R.string.system_default));
    File[] files = new File(PathUtil.getFontDir()).listFiles();
    if (files != null)
    {
      Arrays.sort(files);
      for (File file : files)
      {
        String lower = file.getName().toLowerCase();
        if (!lower.endsWith(".ttf") && !lower.endsWith(".ttc") && !lower.endsWith(".otf"))
          continue;
        try
        {
          String name = new FontNameReader().getFontName(file.getPath());
          if (name != null)
          {
            paths.add(file.getPath());
            names.add(name);
          }
        }
        catch (FontException e)
        {
        }
      }
    }
    String current = ReaderConfig.getInstance().getThemeSettings().fontName;
    int selected = (current == null) || current.equals("") ? 0 : Math.max(0, names.indexOf(current));
    pop.setFonts(names, selected);
    pop.setFontSize(this.loader.getSettings().getTextSize());
    pop.listener = new FontListener(names, paths);
    pop.setActivity(this);
    pop.setParentView(this.rootView);
    pop.setOnDismissListener(new SubPopDismissListener());
    pop.show();
  }

  /**
   * Selects the text block under the point and lays the highlight menu (handles and buttons) over
   * the page. A point on a stored highlight offers to delete it.
   */
  final void startSelection(int x, int y)
  {
    if ((this.selectionPainter == null) || (this.highlightView != null))
      return;
    PageLine line = this.loader.getForwardState();
    this.selectedAnnotation = null;
    if (line.lines != null)
      for (Object item : line.lines)
      {
        Annotation mark = (Annotation)item;
        if ((mark.textRegion != null) && mark.textRegion.contains(x, y))
          this.selectedAnnotation = mark;
      }
    this.highlightView = new HighlightMenuView(this, this.handler, this.selectionPainter);
    this.highlightView.setSize(this.pageWidth, this.pageHeight);
    this.highlightView.isNewHighlight = (this.selectedAnnotation == null);
    this.highlightView.setClickListener(new HighlightActionListener());
    ((ViewGroup)findViewById(R.id.brower_txt_id)).addView(this.highlightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (!this.selectionPainter.selectAtPoint(line, new Point(x, y)))
      clearSelection();
  }

  final void clearSelection()
  {
    if (this.highlightView == null)
      return;
    this.highlightView.release();
    ((ViewGroup)this.highlightView.getParent()).removeView(this.highlightView);
    this.highlightView = null;
    this.selectionPainter.clear();
  }

  /**
   * Stores the selection as a highlight (with a note when given). The book gets its row first,
   * since highlights are kept and drawn under the book's id.
   */
  final void saveAnnotation(String note)
  {
    BookInfo info = this.book.getBookInfo();
    if (info.id <= 0)
      BookDao.getInstance().save(info);
    this.pageAnim.setStartTime(info.id);
    LineCursor bounds = this.selectionPainter.getHighlightBounds();
    Annotation annotation = new Annotation();
    annotation.startOffset = bounds.getConfig(true).getOffset();
    annotation.endOffset = bounds.getConfig(false).getOffset();
    annotation.content = this.selectionPainter.getText();
    annotation.note = note;
    ContentValues values = new ContentValues();
    values.put("bookid", info.id);
    values.put("startoffset", annotation.startOffset);
    values.put("endoffset", annotation.endOffset);
    values.put("content", annotation.content);
    values.put("remark", note);
    values.put("time", System.currentTimeMillis());
    annotation.id = (int)BookDao.getInstance().getDatabase().insert("highlight", null, values);
    this.book.getAnnotations().add(annotation);
  }

  /**
   * Shows the page that starts at the given position, with no animation.
   */
  final void openPosition(ChapterConfig position)
  {
    if ((position == null) || (this.pageAnim == null))
      return;
    stopAutoScroll();
    ((TextBook)this.book).seek(position);
    this.pageAnim.onFinish();
  }

  final void onPageSize(int width, int height)
  {
    this.pageWidth = width;
    this.pageHeight = height;
    setupPage();
  }

  /**
   * Once both the book and the surface size are known: lays the book out for the surface, makes
   * the two page bitmaps and the page-turn animation the settings choose, and shows the current
   * page.
   */
  private void setupPage()
  {
    if ((this.loader == null) || (this.pageWidth <= 0) || (this.pageHeight <= 0))
      return;
    if ((this.loader.layout.getWidth() != this.pageWidth) || (this.loader.layout.getHeight() != this.pageHeight))
    {
      ((BookRenderer)this.loader.layout).setSize(this.pageWidth, this.pageHeight);
      this.bookCallback.onChanged(true);
    }
    if (this.pageAnim != null)
      this.pageAnim.stop();
    this.frontBitmap = Bitmap.createBitmap(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_8888);
    this.backBitmap = Bitmap.createBitmap(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_8888);
    ThemeSettingsStore theme = ReaderConfig.getInstance().getThemeSettings();
    // Two-column reading turns a spread around its spine (the scroll animation); otherwise the
    // page-turn effect is the stored index of R.array.pageturn_effect.
    this.pageAnim = this.animFactory.createAnimation(this.loader, this.bookView.getSurfaceHolder(), this.frontBitmap, this.backBitmap, new Scroller(this), theme.dualColumn, theme.pageTurnEffect);
    this.pageAnim.setStartTime(this.book.getBookInfo().id);
    this.pageAnim.setListener(new PageDrawnListener());
    this.pageAnim.attach(this.bookView, this.glRenderer);
    this.selectionPainter = new SelectionPainter(this.loader, this.pageAnim, this.pageWidth, this.pageHeight);
    this.selectionPainter.setCallback(new SelectionCallback());
    this.pageAnim.onFinish();
  }

  /**
   * Lays out the next or previous page into the forward state. At the book's edge the shown page
   * is kept and the tip tells which edge it is.
   */
  private boolean turnPage(boolean next)
  {
    PageLine line = this.loader.getForwardState();
    PageLine target = new PageLine();
    target.copyFrom(line);
    int result = next ? this.bookCallback.nextPage(target) : this.bookCallback.prevPage(target);
    if (result > 0)
    {
      line.copyFrom(target);
      return true;
    }
    // The attempt may have laid out other text, so the kept page is laid out and drawn again.
    this.bookCallback.onChanged(true);
    this.pageAnim.onFinish();
    if (result == -2)
      AppContext.showToast(next ? R.string.tip_already_last_page : R.string.tip_already_first_page);
    return false;
  }

  /**
   * The left third turns back and the right third forward; in the middle column the top third
   * turns back, the bottom third forward and the centre opens the menu. With fullscreenNextPage
   * every tap outside the centre turns forward.
   */
  private void onTap(int x, int y)
  {
    boolean next;
    if (x * 3 < this.pageWidth)
      next = false;
    else if (x * 3 > this.pageWidth * 2)
      next = true;
    else if (y * 3 < this.pageHeight)
      next = false;
    else if (y * 3 > this.pageHeight * 2)
      next = true;
    else
    {
      showMenu();
      return;
    }
    next |= ReaderConfig.getInstance().getThemeSettings().fullscreenNextPage;
    if (turnPage(next))
      this.pageAnim.startDrag(this, x, y, next);
  }

  final void startAutoScroll()
  {
    if ((this.pageAnim == null) || (this.autoScroller != null))
      return;
    ThemeSettingsStore theme = ReaderConfig.getInstance().getThemeSettings();
    // The GL scrollers upload the page bitmaps, so their canvases must be bitmaps (type 0).
    PageCanvasFactory canvasFactory = new PageCanvasFactory(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_8888, 0);
    if (this.glMode)
      this.autoScroller = PageScrollFactory.create(ScrollMode.AutoScroll, this.bookCallback, this.loader, this.bookView.getSurfaceHolder(), canvasFactory, null, theme.autoScrollEffect);
    else
      this.autoScroller = ScrollFactory.create(ScrollMode.AutoScroll, this.bookCallback, this.loader, this.bookView.getSurfaceHolder(), canvasFactory, null, theme.autoScrollEffect);
    if (this.autoScroller == null)
      return;
    this.pageAnim.stop();
    this.bookCallback.setEnabled(true);
    this.autoScroller.setCallback(new AutoScrollCallback());
    this.autoScroller.attach(this.bookView, this.glRenderer);
    this.autoScroller.prepare();
  }

  /**
   * Writes the line shown at the top back into the forward state and shows that page.
   */
  final void stopAutoScroll()
  {
    if (this.autoScroller == null)
      return;
    ScrollController scroller = this.autoScroller;
    this.autoScroller = null;
    scroller.setReverse(true);
    scroller.update();
    // The scroller laid out pages past the one it wrote back, so that page is laid out again.
    this.bookCallback.onChanged(true);
    this.pageAnim.onFinish();
  }

  @Override
  protected final void handleMessage(Message paramMessage)
  {
    // 400 and 401-403 come from book.open(handler). 451 is the rest reminder.
    switch (paramMessage.what)
    {
    case 400:
      showProgressDialog(getResources().getString(R.string.opening_tip), new OpeningCancelListener(), null);
      break;
    case 401:
      hideProgressDialog();
      this.loader = this.book.core;
      this.readerSettings = new ReaderSettings(this.bookCallback, this.loader);
      if ((this.book.getBookInfo().id > 0) && this.book.getAnnotations().isEmpty())
        this.book.getAnnotations().addAll(BookDao.getInstance().queryAnnotations(this.book.getBookInfo().id, 0L, Long.MAX_VALUE));
      setupPage();
      break;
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
    case 350:
      // Highlights are drawn while a page is rendered, so the shown page is rendered again.
      if (this.pageAnim != null)
        this.pageAnim.onFinish();
      break;
    case 2001:
      clearSelection();
      break;
    case 2002:
    case 2003:
      if (this.highlightView != null)
        this.selectionPainter.selectBetween(this.loader.getForwardState(), (PointSpan)paramMessage.obj);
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
    return !interceptKeyEvent(paramKeyEvent) && !handleKeyEvent(paramKeyEvent) ? super.dispatchKeyEvent(paramKeyEvent) : true;
  }

  /**
   * A tap stops auto scroll. Otherwise a horizontal drag beyond the touch slop turns the page
   * under the finger (leftwards = next) and the release finishes the turn; a touch that never
   * moved is a tap.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    if (((this.subPop != null) && (this.subPop.isShowing())) || ((this.menuPop != null) && (this.menuPop.isShowing())) || (this.pageAnim == null) || (this.highlightView != null))
      return super.dispatchTouchEvent(paramMotionEvent);
    if (this.autoScroller != null)
    {
      if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
        stopAutoScroll();
      return true;
    }
    int x = (int)paramMotionEvent.getX();
    int y = (int)paramMotionEvent.getY();
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.touchRange.start.set(x, y);
      this.touchRange.end.set(x, y);
      this.touchDown = true;
      this.dragging = false;
      this.dragBlocked = false;
      this.longPressed = false;
      this.handler.postDelayed(this.longPressTask, ViewConfiguration.getLongPressTimeout());
      break;
    case MotionEvent.ACTION_MOVE:
      if (!this.touchDown || this.dragBlocked)
        break;
      this.touchRange.end.set(x, y);
      if (!this.dragging)
      {
        if ((Math.abs(x - this.touchRange.start.x) < this.touchSlop) && (Math.abs(y - this.touchRange.start.y) < this.touchSlop))
          break;
        this.handler.removeCallbacks(this.longPressTask);
        if (this.longPressed || (Math.abs(x - this.touchRange.start.x) < this.touchSlop))
          break;
        boolean next = x < this.touchRange.start.x;
        if (!turnPage(next))
        {
          this.dragBlocked = true;
          break;
        }
        this.dragging = true;
        this.touchRange.reverse = next;
        // A drag that starts in the top or bottom quarter lifts the page by its corner (GL).
        this.touchRange.corner = (this.touchRange.start.y * 4 < this.pageHeight) || (this.touchRange.start.y * 4 > this.pageHeight * 3);
        // The page is set up at the finger without the automatic turn a tap would start.
        this.pageAnim.cancel();
        this.pageAnim.onTouchUp(this.touchRange);
      }
      this.pageAnim.onTouchMove(this.touchRange);
      break;
    case MotionEvent.ACTION_UP:
      this.handler.removeCallbacks(this.longPressTask);
      if (this.dragging)
        this.pageAnim.onStart(this);
      else if (this.touchDown && !this.dragBlocked && !this.longPressed)
        onTap(x, y);
      this.touchDown = false;
      this.dragging = false;
      break;
    case MotionEvent.ACTION_CANCEL:
      this.handler.removeCallbacks(this.longPressTask);
      if (this.dragging)
        this.pageAnim.onStart(this);
      this.touchDown = false;
      this.dragging = false;
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public void finish()
  {
    if (this.searchLoader != null)
      this.searchLoader.cancel();
    if (this.book != null)
    {
      stopAutoScroll();
      this.book.savePosition(null, 0.0F, 0.0F);
      this.book.close();
    }
    if (!this.resultSet)
    {
      setResult(4);
      this.resultSet = true;
    }
    super.finish();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    requestWindowFeature(1);
    super.onCreate(paramBundle);
    setContentView(R.layout.browser_txt);
    String str = getIntent().getStringExtra("FilePath");
    if ((str != null) && (!"".equals(str)))
      this.book = ((Book)BookFactory.createBook(str));
    if (this.book == null)
    {
      AppContext.showToast(R.string.tip_openbook_fail);
      finish();
      return;
    }
    // Only books laid out page by page can be read here.
    if (!(this.book instanceof BookCallback))
    {
      this.book = null;
      AppContext.showToast(R.string.tip_openbook_fail_nosupport);
      finish();
      return;
    }
    this.bookCallback = (BookCallback)this.book;
    setRequestedOrientation(0);
    this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    this.bookView = ((BookView)findViewById(R.id.bookview));
    PageSizeListener sizeListener = new PageSizeListener();
    this.bookView.setSizeListener(sizeListener);
    // page3d draws the pages with OpenGL; otherwise the activity takes the surface and pages are
    // drawn on its canvas, so GLSurfaceView never starts its GL thread.
    this.glMode = ReaderConfig.getInstance().getThemeSettings().page3d;
    if (this.glMode)
    {
      this.glRenderer = new PageSurfaceRenderer(sizeListener);
      this.bookView.setRendererOnce(this.glRenderer);
      this.bookView.setHolderCallback(null);
      this.animFactory = new ModeAnimFactory();
    }
    else
    {
      this.bookView.setHolderCallback(new SurfaceCallback());
      this.animFactory = new ScrollerAnimFactory();
    }
    this.resultSet = false;
  }

  /**
   * Back from the image list: the background it kept is drawn. Back from the font screen: the
   * book is laid out in the font it kept.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == REQUEST_BG_IMAGE) && (this.pageAnim != null))
    {
      this.readerSettings.applyBgImage(ReaderConfig.getInstance().getThemeSettings().getConfig().getBgImagePath(), false);
      this.pageAnim.onFinish();
    }
    else if ((requestCode == REQUEST_FONT) && (this.pageAnim != null))
    {
      this.readerSettings.setFontTheme(ReaderConfig.getInstance().getThemeSettings().styleTheme);
      this.pageAnim.onFinish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // A placeholder item lets the menu key reach onMenuOpened, which shows the reader menu.
    paramMenu.add("menu");
    return super.onCreateOptionsMenu(paramMenu);
  }

  @Override
  public boolean onMenuOpened(int paramInt, Menu paramMenu)
  {
    if ((this.pageAnim != null) && (this.autoScroller == null))
      showMenu();
    return false;
  }

  /**
   * With soundKey on, volume down turns to the next page and volume up to the previous one, with
   * no animation; both key ups are swallowed too.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (((paramInt == KeyEvent.KEYCODE_VOLUME_DOWN) || (paramInt == KeyEvent.KEYCODE_VOLUME_UP)) && ReaderConfig.getInstance().getThemeSettings().soundKey && (this.pageAnim != null))
    {
      if ((this.autoScroller == null) && turnPage(paramInt == KeyEvent.KEYCODE_VOLUME_DOWN))
        this.pageAnim.onFinish();
      return true;
    }
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.autoScroller != null))
    {
      stopAutoScroll();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    if (((paramInt == KeyEvent.KEYCODE_VOLUME_DOWN) || (paramInt == KeyEvent.KEYCODE_VOLUME_UP)) && ReaderConfig.getInstance().getThemeSettings().soundKey && (this.pageAnim != null))
      return true;
    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  @Override
  protected void onPause()
  {
    if (this.book != null)
    {
      stopAutoScroll();
      this.book.savePosition(null, 0.0F, 0.0F);
      restoreScreenTimeout();
    }
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.book == null)
      return;
    if (!this.book.isOpened())
      this.book.open(this.handler);
    applyReadingWindow();
  }
}
