/*
 * Fills the list in the given view with file-type items from buildItems. A tap goes to
 * FileTypeClickListener, which dismisses the popup and passes the chosen item's extensions to the
 * listener set through setListener. The inflater is kept for FileTypeAdapter to build rows.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.local.cache.BaseFileFilter;
import com.torbedor.iReader.local.cache.FileTypeListener;
import com.torbedor.iReader.ui.base.BasePopupWindow;

import java.util.ArrayList;

/**
 * Popup listing file types to filter a scan by; imageOnly limits the choices to image formats.
 */
public final class FileScanPopup extends BasePopupWindow
{
	private boolean imageOnly;
	private ListView listView;
	LayoutInflater inflater;
	FileTypeAdapter adapter;
	FileTypeListener listener;

	public FileScanPopup(View view, boolean imageOnly)
	{
		super(view, '\0');
		this.imageOnly = imageOnly;
		this.inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view.setBackgroundResource(R.drawable.popping_bg);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.listView = (ListView)view.findViewById(R.id.file_checked_list);
		// listView must be assigned before this call, because buildItems sets the click listener
		// on it.
		this.adapter = new FileTypeAdapter(this, this.buildItems());
		this.listView.setAdapter(this.adapter);
	}
	
	/**
	 * 构建文件类型列表：首项为“全部”，其余每个扩展名一项，EBK 格式合并为一项；并设置列表的点击事件。
	 * @return 文件类型项列表
	 */
	private ArrayList buildItems()
	{
		String[] array;
		ArrayList<FileTypeItem> itemList = new ArrayList<FileTypeItem>();
		
		int length;
		int n;
		FileTypeItem fileTypeItem = new FileTypeItem(this);
		fileTypeItem.label = "全部";
		if (this.imageOnly)
		{
			array = BaseFileFilter.IMAGE_TYPES;
			// Here the "全部" entry covers exactly the listed image types; in the book list it uses
			// SUB_TYPES instead of the listed TYPES.
			fileTypeItem.types = BaseFileFilter.IMAGE_TYPES;
		}
		else
		{
			array = BaseFileFilter.TYPES;
			fileTypeItem.types = BaseFileFilter.SUB_TYPES;
		}
		itemList.add(fileTypeItem);

		// A null type array leaves only the 全部 entry.
		length = (array == null ? 0 : array.length);
		for (n = 0; n < length; ++n)
		{
			String ext = array[n];
			FileTypeItem item = new FileTypeItem(this);
			// Any extension containing EBK in any letter case, such as ebk2, becomes one item
			// labelled EBK that carries both EBK2 and EBK3; every other extension maps to itself.
			if (ext.toUpperCase().indexOf("EBK") >= 0)
			{
				item.label = "EBK";
				item.types = new String[]{"EBK2", "EBK3"};
			}
			else
			{
				item.types = new String[]{ext};
				item.label = ext;
			}
			itemList.add(item);
		}
		
		this.listView.setOnItemClickListener(new FileTypeClickListener(this));
		
		return itemList;
	}

	/**
	 * Left empty, so touches routed here do not dismiss this popup; it closes when a type is
	 * tapped.
	 */
	@Override
	public final void handleTouch(MotionEvent ev)
	{
	}

	public final void setListener(FileTypeListener listener)
	{
		this.listener = listener;
	}
	
}
