package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;

import java.util.List;

/**
 * Payment status rows. title and value are parallel, with one pair per row.
 */
public class StatusAdaptar extends BaseAdapter {
	Context context;
	List<String> title, value;

	public StatusAdaptar(Context c, List<String> title, List<String> value) {
		context = c;
		this.title = title;
		this.value = value;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return title.get(position);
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

		ht.setText(title.get(position));
		vl.setText(value.get(position));
		return view;
	}

}
