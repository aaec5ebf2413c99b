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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.adapters.ExpandableListAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads payments and shows them in an expandable list with one group per payment, headed by its
 * industry name.
 */
public class ViewPaymentHistory extends Fragment {
	String response_str;
	List<String> buffer;
	ExpandableListView expListView;
	TextView text_tv;
	/**
	 * industry, price and dated are parallel; index i describes one payment.
	 */
	List<String> industry, price, dated, child;

	HashMap<String, List<String>> listDataChild;
	List<String> listDataHeader;
	ExpandableListAdapter listAdapter;

	public static Fragment newInstance(Context context) {
		ViewPaymentHistory f = new ViewPaymentHistory();

		return f;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.payment_history_fragment, null);
		expListView = (ExpandableListView) root.findViewById(R.id.lvExp);
		text_tv = (TextView) root.findViewById(R.id.text_tv);
		buffer = new ArrayList<String>();
		// The seed entry makes the key loop run at least once, and each parsed entry adds one
		// more. Example: with keys "0" and "1", buffer reaches size 3, and asking for "2" ends the
		// loop with two payments.
		buffer.add("Data");
		industry = new ArrayList<String>();
		price = new ArrayList<String>();
		dated = new ArrayList<String>();
		
		// Hides the cart views, which are static fields of MainActivity, while this screen is
		// shown.
		MainActivity.cart_no.setVisibility(View.GONE);
		MainActivity.cart.setVisibility(View.GONE);
		new ViewPayment().execute();
		return root;
	}

	public class ViewPayment extends AsyncTask<Void, Void, Void> {
		private Dialog loadingDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");

		}

		@Override
		protected Void doInBackground(Void... params) {
			// a failed request must not show an earlier reply
			response_str = null;
			try {

				HttpPost httppost = new HttpPost("https://backend.example/api/request/PaymentReport");
				HttpResponse response = Login_Activity.client.execute(httppost);
				// Adding the response to the String buffer
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer result = new StringBuffer();
				String line = "";
				while ((line = rd.readLine()) != null) {
					result.append(line);
				}
				response_str = result.toString();
				if (response_str != null) {
					try{
					Log.e("Name is", "=");
					try {
						JSONObject jsonObject = new JSONObject(response_str);

						// Entries are keyed "0", "1", ...; the loop grows with buffer until a key is missing
						for (int i = 0; i < buffer.size(); i++) {
							String loc = String.valueOf(i);
							// A missing key throws JSONException, which is caught below. Payments
							// added before it are kept.
							String data = jsonObject.getString(loc);
							if (data != null) {
								buffer.add(data);
							}
							Log.e("Name is", "=" + data);
							// Each value is itself JSON object text.
							JSONObject jsonObject1 = new JSONObject(data);
							// a missing field shows empty, and the later payments still load
							String industry_name = jsonObject1.optString("industry_name");
							String amount_paid = jsonObject1.optString("amount_paid");
							String p_date = jsonObject1.optString("payment_date");							

							industry.add(industry_name);
							price.add(amount_paid);
							dated.add(p_date);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					}catch(Exception e){e.printStackTrace();}
				}
			} catch (Exception e) {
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
			loadingDialog.dismiss();

			Log.e("Response", "is " + response_str);
			listDataHeader = new ArrayList<String>();
			listDataChild = new HashMap<String, List<String>>();

			// The lists also stay empty when the request failed or the server answered with an
			// error, which is told apart from an empty history.
			if (industry.size() == 0) {
				text_tv.setVisibility(View.VISIBLE);
				text_tv.setText(response_str == null || response_str.contains("error") ? "Unable to load payment history!" : "No payment history found!");
			} else {

				for (int i = 0; i < industry.size(); i++) {
					// a repeated industry name gets its payment's number, so each payment keeps its details
					listDataHeader.add(listDataHeader.contains(industry.get(i)) ? industry.get(i) + " (" + (i + 1) + ")" : industry.get(i));
					
					// listDataHeader has i+1 entries here, so this loop runs once, with j equal to
					// i.
					for(int j=i; j<listDataHeader.size(); j++){	
						child = new ArrayList<String>();
						child.add("Amount Paid : "+price.get(j));
						child.add("Payment Date : "+dated.get(j));
	
						// Keyed by the header, which is unique.
						listDataChild.put(listDataHeader.get(j), child);
					}
				}

				listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
				expListView.setAdapter(listAdapter);

			}
		}

	}

}
