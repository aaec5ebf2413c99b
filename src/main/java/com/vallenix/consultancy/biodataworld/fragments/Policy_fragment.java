/*
 * Displays the fixed policy layout. newInstance takes a context it never reads, and onCreateView
 * inflates without a parent and returns that root for the fragment manager to attach.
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

public class Policy_fragment extends Fragment{
	
	
	public static Fragment newInstance(Context context) {
		Policy_fragment f = new Policy_fragment();

		return f;
	}

	/*
	 * Inflating the layout
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.policy_fragment, null);		
			return root;
	}
}
