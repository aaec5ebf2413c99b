/*
 * An array adapter over the given names that uses the platform's stock spinner layouts for both
 * the closed spinner and its drop-down rows.
 */
package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain spinner adapter for a list of names.
 */
public class SpinnerAdaptar extends ArrayAdapter<String> {

	public SpinnerAdaptar(Context c, List<String> items) {
		super(c, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

}
