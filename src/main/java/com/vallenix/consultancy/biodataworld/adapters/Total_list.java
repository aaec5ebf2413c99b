/*
 * Backs a list of two-text rows, showing each heading next to the entry at the same index in the
 * second list, and reuses recycled row views instead of inflating new ones.
 */
package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;

import java.util.List;

public class Total_list extends BaseAdapter {
	Context context;
	List<String> head, values;

	public Total_list(Context c, List<String> name, List<String> number) {
		context = c;
		head = name;
		values = number;
	}

	@Override
	public int getCount() {
		// The heading list sets the row count, and the value list must be at least as long, or
		// binding the last rows throws.
		return head.size();
	}

	@Override
	public Object getItem(int position) {
		return head.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.total_list, null);
		}
		TextView ht = (TextView) view.findViewById(R.id.head);
		TextView vl = (TextView) view.findViewById(R.id.value);

		ht.setText(head.get(position));
		vl.setText(values.get(position));
		return view;
	}

}
