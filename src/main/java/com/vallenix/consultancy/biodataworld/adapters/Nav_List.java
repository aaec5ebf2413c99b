/*
 * Gives a list view one row per icon, with each row pairing an icon resource id with the text at
 * the same index. A row view is inflated only when the list passes in no recycled view, and the
 * icon and text are set again on every bind.
 */
package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;

import java.util.List;

public class Nav_List extends BaseAdapter {
	Context context;
	List<String> list_text;
	List<Integer> list_icon;

	public Nav_List(Context c, List<String> text, List<Integer> icon) {
		context = c;
		list_text = text;
		list_icon = icon;
	}

	@Override
	public int getCount() {
		// The icon list sets the row count, so the text list needs at least as many entries, or
		// binding the extra rows throws.
		return list_icon.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, not the row's text.
		return list_icon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.nav_list_item, null);

		}
		TextView item_text = (TextView) view.findViewById(R.id.item_text);
		ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
		img_icon.setImageResource(list_icon.get(position));
		item_text.setText(list_text.get(position));
		Log.e("In else","reached");
		return view;
	}

}
