/*
 * Shows the outcome of a payment and sends the full gateway result to the server. onCreate reads
 * two sets of intent extras: four summary values shown as label/value rows through StatusAdaptar,
 * and the detailed gateway fields that StatusPost posts on a background thread. StatusPost uses
 * the HTTP client stored by Session_Activity's login and only logs the server's reply. The home
 * button and the back key both start a fresh Session_Activity and finish the old one through
 * Session_Activity.instance, so that static field must already be set by an earlier
 * Session_Activity.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.adapters.StatusAdaptar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class StatusActivity extends Activity {

    /**
     * Parallel lists: title.get(i) is the label of value.get(i), and the adapter receives both.
     */
    List<String> title, value;
    ListView status_list;
    Button home_btn;
    /**
     * Filled from intent extras in onCreate and read later on StatusPost's background thread; an
     * absent extra leaves its field null.
     */
    String response_str, order_id, tracking_id, bank_ref_no, order_status, failure_message, payment_mode, card_name, status_code, status_message, vault, offer_type, offer_code, discount_value, mer_amount, eci_value, retry, response_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        Intent intent = getIntent();

        // The four summary rows come from keys that are separate from the detailed fields posted
        // to the server.
        String status = intent.getStringExtra("transStatus");
        String oId = intent.getStringExtra("orderid");
        String tId = intent.getStringExtra("transid");
        String amnt = intent.getStringExtra("amount");

        order_id = intent.getStringExtra("order_id");
        tracking_id = intent.getStringExtra("tracking_id");
        bank_ref_no = intent.getStringExtra("bank_ref_no");

        order_status = intent.getStringExtra("order_status");
        failure_message = intent.getStringExtra("failure_message");
        payment_mode = intent.getStringExtra("payment_mode");
        card_name = intent.getStringExtra("card_name");

        status_code = intent.getStringExtra("status_code");
        status_message = intent.getStringExtra("status_message");
        vault = intent.getStringExtra("vault");

        offer_type = intent.getStringExtra("offer_type");
        offer_code = intent.getStringExtra("offer_code");
        discount_value = intent.getStringExtra("discount_value");

        mer_amount = intent.getStringExtra("mer_amount");
        eci_value = intent.getStringExtra("eci_value");
        retry = intent.getStringExtra("retry");
        response_code = intent.getStringExtra("response_code");

        home_btn = (Button) findViewById(R.id.home_btn);
        status_list = (ListView) findViewById(R.id.status_list);

        // Row order is status, order id, transaction id, amount, and matches the order of the
        // value list below.
        title = new ArrayList<>();
        title.add("Payment status");
        title.add("Order Id");
        title.add("Transaction Id");
        title.add("Amount");

        value = new ArrayList<>();
        value.add(status);
        value.add(oId);
        value.add(tId);
        value.add(amnt);

        StatusAdaptar statusAdaptar = new StatusAdaptar(this, title, value);
        status_list.setAdapter(statusAdaptar);

        // Posts the gateway fields once per creation of this activity; a recreated activity posts
        // them again.
        new StatusPost().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Attached on every resume; each call replaces the previous listener, so only one is
        // active.
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StatusActivity.this, Session_Activity.class);
                startActivity(i);
                // A new Session_Activity has just been started, which runs its login again; the
                // old instance is finished so only one copy stays on the stack.
                Session_Activity.instance.finish();
                StatusActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; the lines after it still start a
        // fresh Session_Activity and finish the old one.
        super.onBackPressed();
        Intent i = new Intent(StatusActivity.this, Session_Activity.class);
        startActivity(i);
        Session_Activity.instance.finish();
        StatusActivity.this.finish();
    }

    public class StatusPost extends AsyncTask<Void, Void, Void> {

        private Dialog loadingDialog_S;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog_S = ProgressDialog.show(StatusActivity.this, "Please wait", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends the gateway result as a URL-encoded form, with one parameter per field
                // read in onCreate and the same names as its extras.
                HttpPost httpPost = new HttpPost("https://jobs-portal.example/api/request/saveCartInfoResponse");

                List<NameValuePair> urlParameters = new ArrayList<>();

                urlParameters.add(new BasicNameValuePair("order_id", order_id));
                urlParameters.add(new BasicNameValuePair("tracking_id", tracking_id));
                urlParameters.add(new BasicNameValuePair("bank_ref_no", bank_ref_no));
                urlParameters.add(new BasicNameValuePair("order_status", order_status));
                urlParameters.add(new BasicNameValuePair("failure_message", failure_message));

                urlParameters.add(new BasicNameValuePair("payment_mode", payment_mode));
                urlParameters.add(new BasicNameValuePair("card_name", card_name));
                urlParameters.add(new BasicNameValuePair("status_code", status_code));
                urlParameters.add(new BasicNameValuePair("status_message", status_message));
                urlParameters.add(new BasicNameValuePair("vault", vault));

                urlParameters.add(new BasicNameValuePair("offer_type", offer_type));
                urlParameters.add(new BasicNameValuePair("offer_code", offer_code));
                urlParameters.add(new BasicNameValuePair("discount_value", discount_value));
                urlParameters.add(new BasicNameValuePair("mer_amount", mer_amount));
                urlParameters.add(new BasicNameValuePair("eci_value", eci_value));
                urlParameters.add(new BasicNameValuePair("retry", retry));
                urlParameters.add(new BasicNameValuePair("response_code", response_code));

                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));

                Log.e("status_params", urlParameters.toString());
                Log.e("Status params", urlParameters.toString());

                // Uses the client stored by the last Session_Activity login, so this post goes out
                // on that client.
                HttpResponse response = Login_Activity.client.execute(httpPost);

                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();

                String line = "";

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                response_str = result.toString();

                Log.e("Status Response", "Response:   " + response_str);


                // Only an empty body triggers this toast; if the request throws, the catch block
                // below runs instead and no message is shown.
                if (response_str == null || response_str.equals("")) {
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StatusActivity.this, "Network error. Please try again!", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The reply is only logged and not parsed, so a failed save does not change what the
            // user sees.
            loadingDialog_S.dismiss();

            Log.e("Response", "is " + response_str);
        }
    }
}
