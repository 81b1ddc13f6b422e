package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

/**
 * Bar of equal-width module buttons; a tap reports the module. A bar of plain buttons keeps no
 * selection; a tab bar keeps the tapped module checked.
 */
public class AliquotLinearLayout_EX extends LinearLayout implements View.OnClickListener {
	private BookshelfItemListener moduleListener;
	private boolean plainButtons = true;
	private float textSize;

	public AliquotLinearLayout_EX(Context context) {
		super(context);
	}

	public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModulesButton(List<BookshelfItem> modules, int backgroundRes, boolean plainButtons) {
		this.plainButtons = plainButtons;
		this.removeAllViews();
		this.setOrientation(HORIZONTAL);
		if (backgroundRes != 0) {
			this.setBackgroundResource(backgroundRes);
		}
		for (BookshelfItem item : modules) {
			CompoundButton_EX button = new CompoundButton_EX(this.getContext());
			button.setBackgroundResourceId(R.drawable.group_button_selector);
			button.setTextColor(this.getResources().getColor(R.color.general__color__title));
			button.setTag(item);
			button.setOnClickListener(this);
			if (this.textSize > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			}
			this.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			this.updateModuleButton_TH(item);
		}
	}

	public void setListener_Module(BookshelfItemListener listener) {
		this.moduleListener = listener;
	}

	public void setTextSize(float size) {
		this.textSize = size;
		for (int i = 0; i < this.getChildCount(); i++) {
			((CompoundButton_EX) this.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private CompoundButton_EX findButton(int id) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			if (((BookshelfItem) child.getTag()).id == id) {
				return (CompoundButton_EX) child;
			}
		}
		return null;
	}

	public BookshelfItem getModule(int id) {
		CompoundButton_EX button = this.findButton(id);
		return button == null ? null : (BookshelfItem) button.getTag();
	}

	public void goneButton(int id) {
		CompoundButton_EX button = this.findButton(id);
		if (button != null) {
			button.setVisibility(GONE);
		}
	}

	public void disableButton(int id) {
		CompoundButton_EX button = this.findButton(id);
		if (button != null) {
			button.setEnabled(false);
		}
	}

	public void enabledButton(int id) {
		CompoundButton_EX button = this.findButton(id);
		if (button != null) {
			button.setEnabled(true);
		}
	}

	public void updateModuleButton_TH(BookshelfItem item) {
		CompoundButton_EX button = this.findButton(item.id);
		if (button != null) {
			button.setText(item.name);
			button.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
		}
	}

	public void checkedModule(int id) {
		for (int i = 0; i < this.getChildCount(); i++) {
			CompoundButton_EX button = (CompoundButton_EX) this.getChildAt(i);
			button.setChecked(((BookshelfItem) button.getTag()).id == id);
		}
	}

	@Override
	public void onClick(View view) {
		BookshelfItem item = (BookshelfItem) view.getTag();
		if (this.plainButtons) {
			((CompoundButton_EX) view).setChecked(false);
		} else {
			this.checkedModule(item.id);
		}
		if (this.moduleListener != null) {
			this.moduleListener.onBookshelfItemChanged(item);
		}
	}
}
