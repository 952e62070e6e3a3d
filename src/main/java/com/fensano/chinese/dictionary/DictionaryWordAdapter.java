/*
 * Adapter over query-result entries, with a parallel list of flags that chooses whether each row
 * shows the simplified or the traditional form. Both lists must have the same length and order:
 * getCount uses the entries, while getView and isSimplified read the flag at the same position.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryItem;

import java.util.List;

public class DictionaryWordAdapter extends BaseAdapter {

	private Context context;
	private List<DictionaryItem> dictionaryItems;
	private List<Boolean> simplifiedFlags;

	public DictionaryWordAdapter(Context c, List<DictionaryItem> dictionarys,
			List<Boolean> simplifieds) {
		this.context = c;
		this.dictionaryItems = dictionarys;
		this.simplifiedFlags = simplifieds;
	}

	@Override
	public int getCount() {
		return this.dictionaryItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.dictionaryItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the entry's line number in the whole dictionary, not its position in this
		// list.
		return ((DictionaryItem) this.getItem(arg0)).getIndex();
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = arg1;
		ViewHolder holder = null;
		DictionaryItem item = (DictionaryItem) this.getItem(arg0);
		// The flag is read at the same position as the item, so a shorter flag list fails here.
		boolean simplified = this.simplifiedFlags.get(arg0);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_dictionary_frame_similar, null);
			holder = new ViewHolder();
			holder.wordView = (TextView) view.findViewById(R.id.textWord);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A true flag shows the simplified form; otherwise the row shows the traditional form.
		holder.wordView.setText(simplified == true ? item.getSimple() : item
				.getTraditional());
		return view;
	}

	/**
	 * Exposes the script chosen for a row, so callers can match the form shown in that row.
	 */
	public boolean isSimplified(int index) {
		return this.simplifiedFlags.get(index);
	}

	private class ViewHolder {
		public TextView wordView;
	}
}
