package com.vallenix.consultancy.biodataworld.adapters;

import android.content.Context;

import java.util.List;

/**
 * Payment status rows: the two-column list, with one title and value per row.
 */
public class StatusAdaptar extends Total_list {

	public StatusAdaptar(Context c, List<String> title, List<String> value) {
		super(c, title, value);
	}

}
