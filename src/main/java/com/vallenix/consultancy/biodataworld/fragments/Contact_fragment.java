/*
 * Shows the fixed contact layout. The factory builds a plain instance without reading its context,
 * and the view is inflated with no parent, so the fragment manager attaches the returned root
 * itself.
 */
package com.vallenix.consultancy.biodataworld.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.consultancy.biodataworld.R;

public class Contact_fragment extends Fragment{

	public static Fragment newInstance(Context context) {
		Contact_fragment f = new Contact_fragment();

		return f;
	}

	/*
	 * Inflating the layout
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.contact_fragment, null);		
		return root;
	}
	
	
}
