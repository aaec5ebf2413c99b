/*
 * Adapts the industry list to one stock text row per entry. The count, item and row text all read
 * that same list object, so later changes to it show once the adapter is notified.
 */
package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Requirement list: one row per saved requirement, showing its industry name.
 */
public class List_Adapter extends BaseAdapter {
	Context context;
	ArrayList<String> industry;

	public List_Adapter(Context c, ArrayList<String> list) {
		context = c;
		industry = list;
	}

	@Override
	public int getCount() {
		return industry.size();
	}

	@Override
	public Object getItem(int position) {
		return industry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when there is no recycled row; a recycled row keeps its layout and gets
		// the new text.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setText(industry.get(position));
		return view;
	}

}
