package com.torbedor.iReader.bookshelf.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.service.Notice;
import com.torbedor.iReader.service.NoticeCache;

import java.util.LinkedList;

/**
 * Head row of the shelf list showing the queued server messages (notices of type 2), one at a
 * time; each onShow passes on to the next one unless the side menu is open. A tap hands the
 * message's url to the listener. Without messages the row is empty.
 */
public final class BookShelfHeaderView extends LinearLayout implements View.OnClickListener {
    private static final LinkedList messages = new LinkedList();
    private final TextView textView;
    private HeaderListener listener;
    private boolean open;
    private int current;

    private BookShelfHeaderView(Context context) {
        super(context);
        this.textView = new TextView(context);
        this.textView.setTextColor(this.getResources().getColor(R.color.menu__color__content));
        int padding = this.getResources().getDimensionPixelSize(R.dimen.shelf_padding_h);
        this.textView.setPadding(padding, padding / 2, padding, padding / 2);
        this.addView(this.textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOnClickListener(this);
    }

    public static void prepare() {
        synchronized (messages) {
            messages.clear();
            LinkedList notices = NoticeCache.getNoticeList();
            if (notices != null) {
                messages.addAll(notices);
            }
        }
    }

    public static BookShelfHeaderView create(Context context) {
        return new BookShelfHeaderView(context);
    }

    public final void attach() {
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.refresh();
    }

    public final void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    public final void onShow() {
        if (!this.open) {
            this.current++;
        }
    }

    public final void refresh() {
        Notice notice = this.getMessage();
        if (notice == null) {
            this.textView.setText("");
            this.textView.setVisibility(View.GONE);
        } else {
            this.textView.setText(notice.title != null && notice.title.length() > 0 ? notice.title + ": " + notice.content : notice.content);
            this.textView.setVisibility(View.VISIBLE);
        }
    }

    private Notice getMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : (Notice) messages.get(this.current % messages.size());
        }
    }

    @Override
    public final void onClick(View view) {
        Notice notice = this.getMessage();
        if (notice != null && this.listener != null) {
            this.listener.onHeaderClick(notice.url);
        }
    }
}
