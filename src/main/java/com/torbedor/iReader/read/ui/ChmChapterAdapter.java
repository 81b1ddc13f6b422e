package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.read.highlight.MenuAdapterBase;

import java.util.ArrayList;

/**
 * Rows of a CHM table of contents, indented by level. The entry with the current page's url is
 * marked. Rows live in items, where the chapter list inserts and removes opened children.
 */
public final class ChmChapterAdapter extends MenuAdapterBase
{
  private ChmTocItem current;

  public ChmChapterAdapter(Context context, ArrayList items, ChmTocItem current)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.current = current;
    this.type = 1;
  }

  @Override
  public void removeItem(Object item)
  {
  }

  @Override
  public void clear()
  {
  }

  @Override
  public int getCount()
  {
    return this.items == null ? 0 : this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    if (this.items != null && position < this.items.size())
      return this.items.get(position);
    return null;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
      view = this.inflater.inflate(R.layout.pop_read_chap_item, null);
    TextView title = (TextView)view.findViewById(R.id.item_content_id);
    ImageView icon = (ImageView)view.findViewById(R.id.point_one);
    ChmTocItem item = (ChmTocItem)getItem(position);
    if (item != null)
    {
      title.setText(item.title);
      view.setPadding(item.level * 20, 0, 0, 0);
      boolean selected = this.current != null && this.current.getUrl() != null && this.current.getUrl().equals(item.getUrl());
      icon.setImageResource(selected ? R.drawable.point_one_s : R.drawable.point_one);
      title.setTextColor(AppContext.getResources().getColor(selected ? R.color.list_item_color_font_select : R.color.list_item_color));
    }
    return view;
  }
}
