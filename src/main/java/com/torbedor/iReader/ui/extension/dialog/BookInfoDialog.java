package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.base.BaseDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Cover, name, author and file of a shelf book, with the buttons read (1), the book's own cover (2), remove from the shelf
 * (3), delete with the file (4) and close (0).
 */
public class BookInfoDialog extends BaseDialog {
	private final BookInfo info;
	private ImageView coverView;
	private TextView nameView;
	private TextView authorView;
	private TextView pathView;
	private GroupButtonUnSelected groupButton;
	private Drawable cover;

	public BookInfoDialog(Context context, BookInfo info) {
		super(context, (byte) 0);
		this.info = info;
	}

	@Override
	public void initViews() {
		this.coverView = (ImageView) this.findViewById(R.id.book_detail_cover);
		this.nameView = (TextView) this.findViewById(R.id.book_detail_name);
		this.authorView = (TextView) this.findViewById(R.id.book_detail_author);
		this.pathView = (TextView) this.findViewById(R.id.book_detail_path);
		this.groupButton = (GroupButtonUnSelected) this.findViewById(R.id.book_detail_btn);
	}

	public void setCover(Drawable cover) {
		this.cover = cover;
	}

	public void setup() {
		if (this.info != null) {
			this.nameView.setText(this.info.name);
			this.authorView.setText(this.info.author);
			this.pathView.setText(this.info.path);
		}
		this.coverView.setImageDrawable(this.cover);
		this.groupButton.setFontColor(R.color.alert_font_color);
		this.groupButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);
		this.groupButton.show(R.array.book_detail_btn);
		this.groupButton.setItemValue(new Integer[] { 1, 2, 3, 4, 0 });
	}

	public void setListener(TextActionListener listener) {
		this.groupButton.setCompoundChangeListener(listener);
	}
}
