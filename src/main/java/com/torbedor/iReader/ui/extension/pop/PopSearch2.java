package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.search.ChapterSpan;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * Full-text search panel: a keyword box with search and clear buttons over the list of hits; the
 * hits show the keyword marked, and scrolling to the end asks for more.
 */
public class PopSearch2 extends BasePop {

	public interface SearchListener {
		void onSearch(String keyword);

		void onLoadMore(int type, ChapterSpan last);

		void onResultSelected(ChapterSpan span);
	}

	View searchButton;
	View clearButton;
	EditText searchInput;
	ListView listView;
	SearchResultAdapter adapter;
	LayoutInflater inflater;
	String highlightStyle = "";
	public SearchListener listener;

	public PopSearch2(Context context) {
		super(context);
	}

	public PopSearch2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.inflater = LayoutInflater.from(this.getContext());
		this.searchButton = this.findViewById(R.id.pop_search_button);
		this.clearButton = this.findViewById(R.id.pop_search_clear);
		this.searchInput = (EditText) this.findViewById(R.id.pop_search_input);
		this.listView = (ListView) this.findViewById(R.id.pop_search_list);
		this.adapter = new SearchResultAdapter(this, new ArrayList());
		TextView more = new TextView(this.getContext());
		more.setText(R.string.pop_search_more);
		more.setPadding(16, 24, 16, 24);
		this.listView.addFooterView(more);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new SearchItemClickListener(this));
		SearchClickListener clickListener = new SearchClickListener(this);
		this.searchButton.setOnClickListener(clickListener);
		this.clearButton.setOnClickListener(clickListener);
		this.searchInput.setOnClickListener(clickListener);
		this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
		this.listView.setOnScrollListener(new SearchScrollListener(this));
	}

	static void submitSearch(PopSearch2 search) {
		String keyword = search.searchInput.getText().toString().trim();
		if (keyword.length() == 0) {
			return;
		}
		search.highlightStyle = keyword;
		search.adapter.clearItems();
		search.adapter.notifyDataSetChanged();
		if (search.listener != null) {
			search.listener.onSearch(keyword);
		}
	}

	/**
	 * Adds one hit to the list; call on the UI thread.
	 */
	public void addResult(ChapterSpan span) {
		this.adapter.addItem(span);
		this.adapter.notifyDataSetChanged();
	}

	static void setClearButtonVisibility(PopSearch2 search, int visibility) {
		search.clearButton.setVisibility(visibility);
	}
}
