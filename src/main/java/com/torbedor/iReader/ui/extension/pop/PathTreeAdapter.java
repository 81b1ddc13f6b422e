/*
 * Renders PathTreePopup's entries as rows showing an icon and a name. It reads the popup's items
 * list on every call, so changes to that list appear once the adapter is refreshed.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

final class PathTreeAdapter extends BaseAdapter 
{
	final PathTreePopup pathTree;
	
	PathTreeAdapter(PathTreePopup pathTreePopup)
	{
		this.pathTree = pathTreePopup;
	}

	@Override
	public final int getCount()
	{
		return this.pathTree.items == null ? 0 : this.pathTree.items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.pathTree.items == null ? null : (PathItem)this.pathTree.items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(final int position, View container, ViewGroup parent)
	{
		// Unlike getCount and getItem, this does not check items for null; it is only reached for
		// positions below a nonzero count.
		final PathItem item = (PathItem)this.pathTree.items.get(position);
		
		PathItemHolder pathItemHolder;
		if (container == null)
		{
			// 构建
			pathItemHolder = new PathItemHolder(this.pathTree);
			container = ((LayoutInflater)this.pathTree.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_path_item, null);
			pathItemHolder.icon = (ImageView)container.findViewById(R.id.path_item_img);
			pathItemHolder.label = (TextView)container.findViewById(R.id.path_item_text);
		}
		else
		{
			pathItemHolder = (PathItemHolder)container.getTag();
		}
		
		pathItemHolder.label.setText(item.name);
		
		// SD card rows are indented by one icon width and folder rows by two. For example, an icon
		// 40 px wide gives a left padding of 40 or 80, while top 10, right 10 and bottom 20 stay
		// fixed.
		if (item.isSdCard)
		{
			pathItemHolder.icon.setBackgroundResource(R.drawable.local_sd);
			container.setPadding(pathItemHolder.icon.getBackground().getIntrinsicWidth(), 10, 10, 20);
		}
		else
		{
			pathItemHolder.icon.setBackgroundResource(R.drawable.local_folder);
			container.setPadding(pathItemHolder.icon.getBackground().getIntrinsicWidth() << 1, 10, 10, 20);
		}
		
		// The holder is tagged again on every call, which lets a recycled row read it back above.
		container.setTag(pathItemHolder);
		return container;
	}
}
