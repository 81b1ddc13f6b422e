package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePopupWindow;

/**
 * Drop-down list of the folders above the current one; a tapped row goes to the callback.
 */
public final class PathTreePopup extends BasePopupWindow implements AdapterView.OnItemClickListener {
	List items = new ArrayList();
	final Context context;
	final boolean imageFilter;
	private final ListView listView;
	private final PathTreeAdapter adapter;
	private PathSelectCallback callback;

	public PathTreePopup(View view, Context context, boolean imageFilter) {
		super(view);
		this.context = context;
		this.imageFilter = imageFilter;
		this.listView = (ListView) view.findViewById(R.id.path_tree_list);
		this.adapter = new PathTreeAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	public void addItem(PathItem item) {
		this.items.add(item);
	}

	public void setCallback(PathSelectCallback callback) {
		this.callback = callback;
	}

	public void refresh() {
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * level is one below the last added entry, the root of the walk, which becomes the selected one.
	 */
	public void selectLevel(int level) {
		for (Object o : this.items) {
			PathItem item = (PathItem) o;
			item.selected = item.level == level + 1;
		}
		this.refresh();
	}

	@Override
	public void handleTouch(MotionEvent event) {
		if (this.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN && (int) event.getY() < 0) {
			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.callback != null) {
			this.callback.onPathSelected((PathItem) this.items.get(position));
		}
	}
}
