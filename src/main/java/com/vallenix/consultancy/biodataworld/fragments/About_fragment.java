/*
 * Fragment that only shows a fixed layout. newInstance ignores its context and builds an empty
 * instance, and onCreateView inflates the about screen without attaching it to the container, so
 * the fragment manager adds the returned root itself.
 */
package com.vallenix.consultancy.biodataworld.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;

public class About_fragment extends Fragment{
	TextView about;
	String response_str;

	public static Fragment newInstance(Context context) {
		About_fragment f = new About_fragment();

		return f;
	}

	/*
	 * Inflating the layout
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.about_fragment, null);		
		return root;
	}
	
	
}
