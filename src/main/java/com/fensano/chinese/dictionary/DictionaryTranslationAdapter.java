/*
 * List adapter that shows each translation of an entry beside a 1-based number mark. Each new
 * row's views are cached in a holder stored as the view tag, and every row is disabled.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryTranslationItem;

import java.util.List;

public class DictionaryTranslationAdapter extends
		ArrayAdapter<DictionaryTranslationItem> {

	private int layoutResId = 0;

	public DictionaryTranslationAdapter(Context context, int resId,
			List<DictionaryTranslationItem> items) {
		super(context, resId, items);
		this.layoutResId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		DictionaryTranslationItem item = this.getItem(position);
		if (view == null) {
			// Only a newly inflated row runs findViewById; recycled rows get their views back from
			// the tag.
			view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.indexMarkView = (TextView) view
					.findViewById(R.id.textIndexMark);
			holder.translationView = (TextView) view
					.findViewById(R.id.textTranslation);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Translation indexes start at 0, so index 0 is shown through the format string as 1.
		holder.indexMarkView.setText(String.format(getContext().getString(
				R.string.dictionaryFrameListItemIndexMarFormatter), (item
				.getIndex() + 1)));
		holder.translationView.setText(item.getTranslation());

		return view;
	}

	public class ViewHolder {
		public TextView indexMarkView;
		private TextView translationView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps rows from being selectable or clickable.
		return false;
	}
}
