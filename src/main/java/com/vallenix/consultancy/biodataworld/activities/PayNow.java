/*
 * Loads the payment options for the cart amount and lets the user pick a payment mode and a card
 * name from two linked spinners. It also fetches the user's billing details and hands all of it to
 * WebViewActivity on checkout. onCreate makes the order and transaction ids and starts
 * PaymentModeAsync. That task's onPostExecute fills the mode spinner, attaches the mode listener
 * that fills the card spinner, and only then starts UserInfo, so the two requests run one after
 * the other. Both tasks write the shared response_str field, and the checkout listener reads the
 * parallel lists by spinner position along with the billing fields UserInfo set.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayNow extends Activity {

    /**
     * Static reference to the latest PayNow, assigned in onCreate, in the same way this screen
     * reaches Payment_Activity.instance to finish it.
     */
    static Activity instance;
    /**
     * Parallel lists. paymentOption, card_type and card_details share one index per payment mode
     * from the first response. cardName_List, cardTyp_List, payOptType_List, payOptDes_List,
     * dataACC_List and status_List share one index per card of the selected mode and are refilled
     * on each mode selection.
     */
    List<String> paymentOption,cardName_List,card_type,card_details,cardTyp_List,payOptType_List,payOptDes_List,dataACC_List,status_List,statusMsg_List;
    Spinner paymentMode,cardName_spinner;
    Button checkOut;
    /**
     * Raw body of the last HTTP response: PaymentModeAsync writes it first, then UserInfo
     * overwrites it with the billing response.
     */
    String response_str;
    /**
     * Form POST target for the payment options request made in PaymentModeAsync.
     */
    String payModeUrl = "https://secure.ccavenue.com/transaction/transaction.do";
    /**
     * order_id and trans_id are made once per screen in onCreate and sent both to the billing
     * request and to the web view.
     */
    String order_id,trans_id;

    /**
     * Amounts and charge details received as strings from the starting intent's extras; they are
     * forwarded as form values and extras without being parsed.
     */
    String grand_total,total,extra_charges_name,extra_charges_rs,extrachargesAmount,extra_charge_total,tax_total,tax;
    /**
     * Billing details, set only by UserInfo's background work; they stay null until a response
     * without the text error has been parsed.
     */
    String billing_name,address,zip_code,state,city,country,mobile_no,email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);
        instance = this;
        paymentMode = (Spinner) findViewById(R.id.payMode);
        cardName_spinner = (Spinner) findViewById(R.id.cardNameSp);
        checkOut = (Button) findViewById(R.id.checkOut_btn);

        card_type = new ArrayList<>();
        paymentOption = new ArrayList<>();
        card_details = new ArrayList<>();
        cardName_List = new ArrayList<>();
        cardTyp_List = new ArrayList<>();
        payOptType_List = new ArrayList<>();
        payOptDes_List = new ArrayList<>();
        dataACC_List = new ArrayList<>();
        status_List = new ArrayList<>();
        statusMsg_List = new ArrayList<>();

        // The current time in milliseconds becomes the order id, so two screens opened in
        // different milliseconds get different ids.
        order_id=String.valueOf(System.currentTimeMillis());
        Log.e("oid",order_id);
        // trans_id is the order id without its first three digits, e.g. 1234567890123 gives
        // 4567890123.
        trans_id=order_id.substring(3,order_id.length());
        Log.e("oid_date",trans_id);

        // Starts the request chain; UserInfo is started later from this task's onPostExecute
        // rather than here.
        PaymentModeAsync paymentModeAsync = new PaymentModeAsync();
        paymentModeAsync.execute();
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        grand_total = bundle.getString("grand_total");
        extra_charges_name=bundle.getString("extra_charges_name");
        extra_charges_rs=bundle.getString("extra_charges_rs");
        extrachargesAmount=bundle.getString("extrachargesAmount");
        tax_total=bundle.getString("tax_total");
        total=bundle.getString("total");
        tax=bundle.getString("tax");
        extra_charge_total=bundle.getString("extra_charge_total");


        Log.e("Amount", grand_total);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set in onResume, so each resume replaces it with a new one that reads
        // the current field values at click time.
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no payment modes loaded, or the chosen mode has no cards
                if (cardName_spinner.getSelectedItem() == null) {
                    Toast.makeText(PayNow.this, "Unable to load payment modes. Please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                // email is read last, so it is set only once every billing detail is
                if (email == null) {
                    Toast.makeText(PayNow.this, "Unable to load billing details. Please try again!", Toast.LENGTH_LONG).show();
                    return;
                }

                // paymentOption is indexed like card_type, which backs the mode spinner, so the
                // mode position picks the matching payOpt code.
                String payOpt = paymentOption.get(paymentMode.getSelectedItemPosition());
                String cardName = cardName_spinner.getSelectedItem().toString().trim();
                // cardTyp_List and dataACC_List line up with cardName_List, the card spinner's
                // data, because the mode listener fills all of them in the same loop.
                String cardType = cardTyp_List.get(cardName_spinner.getSelectedItemPosition());
                String dataAccAt = dataACC_List.get(cardName_spinner.getSelectedItemPosition());

                Intent i = new Intent(PayNow.this, WebViewActivity.class);
                final String testAccessCode = "YOUR_ACCESS_CODE";
                final String testMerchantId = "YOUR_MERCHANT_ID";
                final String testRsaKeyUrl = "https://payments.example/apk/GetRSA.php";
                i.putExtra("access_code", testAccessCode);
                i.putExtra("order_id", order_id);
                i.putExtra("trans_id", trans_id);
                i.putExtra("merchant_id", testMerchantId);
                // cvv, cardNo, expYear and expMonth are passed as empty strings, so no card data
                // is collected on this screen.
                i.putExtra("cvv", "");
                i.putExtra("rsa_key_url", testRsaKeyUrl);
                i.putExtra("payOpt", payOpt);
                i.putExtra("cardNo","");
                i.putExtra("expYear","");
                i.putExtra("expMonth","");
                i.putExtra("cardType",cardType);
                i.putExtra("cardName",cardName);
                i.putExtra("dataAccAt", dataAccAt);
                i.putExtra("currency", "INR");
                i.putExtra("amount",grand_total);


                i.putExtra("billing_name", billing_name);
                i.putExtra("address",address);
                i.putExtra("zip_code",zip_code);
                i.putExtra("state",state);
                i.putExtra("city",city);
                i.putExtra("country",country);
                i.putExtra("mobile_no",mobile_no);
                i.putExtra("email",email);

                // Resets Home_fragment's static check and count, the same reset Payment_Activity's
                // back confirmation performs.
                Home_fragment.check =false;
                Home_fragment.count=0;
                // Finishes the summary screen through its static instance, and this screen too,
                // before launching the web view, so going back from it skips both.
                Payment_Activity.instance.finish();
                finish();
                startActivity(i);
            }
        });
    }
    /**
     * Fetches the payment options for grand_total and the logged-in customer. The progress dialog
     * shown in onPreExecute is dismissed in onPostExecute, where the results are bound to the
     * spinners.
     */
    public class PaymentModeAsync extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog2;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            loadingDialog2 = ProgressDialog.show(PayNow.this,
                    "Please wait", "Loading...");

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Any network or encoding failure is only printed and leaves response_str null, which
            // onPostExecute reports with a toast.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams()
                        .setParameter("http.useragent","Mozilla/5.0 (Linux; U; Android-4.0.3; en-us; Galaxy Nexus Build/IML74K) AppleWebKit/535.7 (KHTML, like Gecko) CrMo/16.0.912.75 Mobile Safari/535.7");

                HttpPost post = new HttpPost(payModeUrl);

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                // The form fields are the command name, access code, currency, amount and
                // Login_Activity.user_id_text as the customer identifier.
                urlParameters.add(new BasicNameValuePair("command", "getJsonDataVault"));
                urlParameters.add(new BasicNameValuePair("access_code", "YOUR_ACCESS_CODE"));
                urlParameters.add(new BasicNameValuePair("currency", "INR"));
                urlParameters.add(new BasicNameValuePair("amount", grand_total));
                urlParameters.add(new BasicNameValuePair("customer_identifier", Login_Activity.user_id_text));

                post.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse httpResponse = httpClient.execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                // EntityUtils.toString reads the whole response body into one string.
                response_str=EntityUtils.toString(httpEntity);


            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog2.dismiss();
            Log.e("Response", "mode"+response_str);

            // A null or empty body skips parsing and the adapter, leaving the mode spinner empty,
            // so the checkout guard stops the click.
            if (response_str != null && !response_str.equals("")) {
                try {

                    JSONObject headObj = new JSONObject(response_str);
                    // payOptions is read as a string and parsed again as an array.
                    JSONArray payOptions = new JSONArray(headObj.getString("payOptions"));

                    Log.e("Json", "Json : " + payOptions.toString());
                    for (int i = 0; i < payOptions.length(); i++) {
                        JSONObject obj = payOptions.getJSONObject(i);

                        String paymentDesc = obj.getString("payOptDesc");
                        String paymentOpt = obj.getString("payOpt");
                        // cardsList is kept as raw JSON text and parsed only when its mode is
                        // selected.
                        String cardsList = obj.getString("cardsList");

                        Log.e("paymentDesc", paymentDesc);
                        Log.e("paymentOpt", paymentOpt);
                        Log.e("paymentCardList", cardsList);

                        // All three values are read before any is added, so a missing key throws
                        // before adding and the three lists stay the same length. The loop stops
                        // at the first bad entry and keeps the entries before it.
                        card_type.add(paymentDesc);
                        paymentOption.add(paymentOpt);
                        card_details.add(cardsList);


                    }
                } catch (Exception e) {
                    Log.e("Exception", e.toString());

                }
                // Binds card_type, the payOptDesc texts, as the visible mode names.
                ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(PayNow.this, android.R.layout.simple_spinner_dropdown_item, card_type);
                paymentMode.setAdapter(paymentAdapter);


            }else{
                Toast.makeText(PayNow.this, "Unable to load payment modes. Please try again!", Toast.LENGTH_LONG).show();
            }

            // Attached whether or not loading succeeded, and before UserInfo starts.
            paymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Clears the card lists before refilling them, so they hold only the
                        // selected mode's cards.
                        cardName_List.clear();
                        cardTyp_List.clear();
                        payOptType_List.clear();
                        payOptDes_List.clear();
                        dataACC_List.clear();
                        status_List.clear();

                        Log.e("Inside",card_details.get(i));

                        // Parses the stored cardsList text for position i. A parse error or
                        // missing key is logged, and no new adapter is set for that selection.
                        JSONArray cardListJArray = new JSONArray(card_details.get(i));

                        for (int j = 0; j < cardListJArray.length(); j++) {
                            JSONObject obj1 = cardListJArray.getJSONObject(j);

                            String cardName_str = obj1.getString("cardName");
                            String cardType_str = obj1.getString("cardType");
                            String payOptType_str= obj1.getString("payOptType");
                            String payOptDesc_str= obj1.getString("payOptDesc");
                            String dataAcceptedAt_str = obj1.getString("dataAcceptedAt");
                            String status_str = obj1.getString("status");

                            cardName_List.add(cardName_str);
                            cardTyp_List.add(cardType_str);
                            payOptType_List.add(payOptType_str);
                            payOptDes_List.add(payOptDesc_str);
                            dataACC_List.add(dataAcceptedAt_str);
                            status_List.add(status_str);




                        }
                        // A new adapter over cardName_List is set on each selection, so the card
                        // spinner shows the selected mode's cards.
                        ArrayAdapter<String> cardNameAdapter = new ArrayAdapter<String>(PayNow.this, android.R.layout.simple_spinner_dropdown_item, cardName_List);
                        cardName_spinner.setAdapter(cardNameAdapter);

                    }catch (Exception e){

                        Log.e("InsideExceptio",e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Starting the billing request only here keeps the two tasks from writing response_str
            // at the same time.
            new UserInfo().execute();


        }


    }

    /**
     * Sends the order details to the server and reads back the billing details for the web view.
     * Its dialog is shown in onPreExecute and dismissed in onPostExecute.
     */
    public class UserInfo extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialog_S;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            loadingDialog_S = ProgressDialog.show(PayNow.this, "Please wait", "Loading...");

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // Posts the order, user, cart session and charge breakdown to the user info
                // endpoint.
                String url_userInfo="https://payments.example/api/request/userInfo";

                HttpPost post = new HttpPost(url_userInfo);

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("tid", trans_id));
                urlParameters.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));
                urlParameters.add(new BasicNameValuePair("currency", "INR"));
                urlParameters.add(new BasicNameValuePair("order_id", order_id));
                urlParameters.add(new BasicNameValuePair("language", "EN"));
                urlParameters.add(new BasicNameValuePair("user_id", Login_Activity.user_id_text));
                urlParameters.add(new BasicNameValuePair("cart_session_id", MainActivity.sessionIdtoPost));
                urlParameters.add(new BasicNameValuePair("gross_amount", total));
                urlParameters.add(new BasicNameValuePair("tax",tax));
                urlParameters.add(new BasicNameValuePair("tax_total",tax_total));
                urlParameters.add(new BasicNameValuePair("extra_charge_name", extra_charges_name));
                urlParameters.add(new BasicNameValuePair("extra_charge_per_rs", extra_charges_rs));
                urlParameters.add(new BasicNameValuePair("extra_charge_amount", extrachargesAmount));
                urlParameters.add(new BasicNameValuePair("extra_charge_total", extra_charge_total));
                urlParameters.add(new BasicNameValuePair("amount", grand_total));

                post.setEntity(new UrlEncodedFormEntity(urlParameters));
                Log.e("Paynow params", urlParameters.toString());
                // Uses the HttpClient held by Login_Activity instead of a new one, unlike
                // PaymentModeAsync, so the request goes through the client the login used.
                HttpResponse response = Login_Activity.client.execute(post);
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // readLine drops line breaks, so a multi-line body is joined without them, which
                // JSON parsing does not need.
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null)
                {
                    result.append(line);
                }

                response_str = result.toString();

                Log.e("Paynow Response", "Response:   " + response_str);
                if(response_str==null || response_str.equals(""))
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PayNow.this, "Network error. Please try again!", Toast.LENGTH_LONG).show();
                        }
                    });
                else {
                    try {
                        // The text error anywhere in the body, including inside a value, counts as
                        // an error response.
                        if (response_str.contains("error")){
                            // an error response leaves the billing details unset, and checkout waits for them
                            }
                        else {
                            try {
                                JSONObject jobj = new JSONObject(response_str);

                                billing_name = jobj.getString("billing_name");
                                address = jobj.getString("address");
                                zip_code = jobj.getString("zip_code");
                                state = jobj.getString("state");
                                city = jobj.getString("city");
                                country = jobj.getString("country");
                                mobile_no = jobj.getString("mobile_no");
                                email = jobj.getString("email");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog_S.dismiss();
            Log.e("Response", "is "+response_str);
            // Shown when the request failed, returned an error, or lacked any billing key, since
            // each of these leaves email null; the checkout guard repeats this message on a click.
            if (email == null) {
                Toast.makeText(PayNow.this, "Unable to load billing details. Please try again!", Toast.LENGTH_LONG).show();
            }

        }
    }



}
