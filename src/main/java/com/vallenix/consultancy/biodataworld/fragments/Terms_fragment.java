/*
 * Fetches the terms of service and fills two sets of text views from it. onCreateView looks up
 * every view before starting the Terms task, so the fields exist when the reply arrives. The task
 * posts through the client shared by Login_Activity on a background thread and keeps the body in
 * response_str. Back on the UI thread, it closes the dialog, reads the body as a JSON array, and
 * copies its first two entries into the views, or shows a toast.
 */
package com.vallenix.consultancy.biodataworld.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class Terms_fragment extends Fragment {
	String termsUrl = "https://backend.example/api/default/getTermOfService";
	String response_str;

	/*
	 * Statements filled from the terms response:
	 */
	TextView statement1, statement2, statement3;
	/**
	 * Filled from the reply's second entry; refunds2 is hidden along with statement32 when that
	 * entry has no refunds text.
	 */
	TextView statement12, statement22, statement32;
	TextView refunds2;

	public static Fragment newInstance(Context context) {
		Terms_fragment f = new Terms_fragment();

		return f;
	}

	/*
	 * Inflating the layout
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.terms_fragment, null);

		statement1 = (TextView) root.findViewById(R.id.statement1);
		statement2 = (TextView) root.findViewById(R.id.statement2);
		statement3 = (TextView) root.findViewById(R.id.statement3);
		
		statement12 = (TextView) root.findViewById(R.id.statement12);
		statement22 = (TextView) root.findViewById(R.id.statement22);
		statement32 = (TextView) root.findViewById(R.id.statement32);
		refunds2 = (TextView) root.findViewById(R.id.refunds2);
		
		/*
		 * Getting the terms of service and extracting data from the JSON
		 */
		new Terms().execute();
		return root;
	}

	public class Terms extends AsyncTask<Void, Void, Void> {
		private Dialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opened before the request and closed in onPostExecute; it needs an attached
			// activity, which the start from onCreateView gives.
			loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reset on each run, so null always means this run's request failed.
			response_str = null;
			try {
				// Making a POST request and getting the response
				HttpPost httppost = new HttpPost(termsUrl);
				HttpResponse response = Login_Activity.client.execute(httppost);
				// Adding the response to the String buffer
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer result = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a multi-line reply is joined into one line before
				// parsing.
				while ((line = rd.readLine()) != null) {
					result.append(line);
				}
				response_str = result.toString();
			} catch (Exception e) {
				// On failure response_str stays null, and onPostExecute says so.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// the screen was left or rebuilt while loading: its dialog and views are gone
			if (getActivity() == null) {
				return;
			}
			// Dismissed before the response is checked, so the dialog also closes when the request failed.
			loadingDialog.dismiss();
			
			Log.e("Response", "is " + response_str);
			// A plain substring test: unless "success" appears somewhere in the body, even a valid
			// array falls through to the toast.
			if (response_str != null && response_str.contains("success")) {
				try {
					// A reply whose top level is not an array throws here, and the catch only logs
					// it, so the views keep their layout text.
					JSONArray jsonArray = new JSONArray(response_str);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Only entries 0 and 1 are used. Each needs "process", "payments" and
						// "refunds", because getString throws on a missing key and ends the loop.
						if (i == 0) {
							statement1.setText(jsonObject.getString("process"));
							statement2.setText(jsonObject.getString("payments"));
							statement3.setText(jsonObject.getString("refunds"));
						} else if (i == 1) {
							statement12.setText(jsonObject.getString("process"));
							statement22.setText(jsonObject.getString("payments"));
							// An entry with "refunds":"" hides both statement32 and its label
							// refunds2; any other text is shown.
							if(jsonObject.getString("refunds").equals("")){
								statement32.setVisibility(View.GONE);
								refunds2.setVisibility(View.GONE);
							}else{
								statement32.setText(jsonObject.getString("refunds"));
							}
						}

					}

				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
			} else {
				Toast.makeText(getActivity(), "Unable to load the terms. Please try again!", Toast.LENGTH_LONG).show();
			}
		}

	}
}
