/*
 * Backs an ExpandableListView from a header list and a map from each header's text to that group's
 * row texts. Group and child lookups both go through headers.get(groupPosition) and then into the
 * map. Both kinds of row are built by row, which inflates a stock one-line layout when no view is
 * recycled and then sets its text1.
 */
package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * One group per header; a group's rows are the list that children maps its header to.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	Context context;
	List<String> headers;
	HashMap<String, List<String>> children;

	public ExpandableListAdapter(Context c, List<String> headers, HashMap<String, List<String>> children) {
		context = c;
		this.headers = headers;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every header must be a key in children: a header with no entry makes get return null,
		// and this call then throws.
		return children.get(headers.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id repeats across groups; hasStableIds returns false
		// to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		return row(view, android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		return row(view, android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Inflates only when there is no view to recycle; a reused view keeps its layout and only gets
	 * new text.
	 */
	View row(View view, int layout, String text) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(layout, null);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

}
