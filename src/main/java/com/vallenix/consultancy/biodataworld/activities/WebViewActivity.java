/*
 * Runs a hosted checkout in two phases. RenderView first posts the access code and order id to the
 * "rsa_key_url" extra on a background thread, reads a Base64 public key from the reply, and
 * RSA-encrypts the amount and currency into encVal. Back on the main thread, it either gives up
 * with a toast when encVal is still null, or form-posts the order, card and billing fields with
 * encVal to the transaction URL inside the WebView. When a finished page's URL starts with the
 * redirect or cancel URL, showStatus passes the outcome to StatusActivity and closes this screen.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The gateway's checkout page: gets the gateway's RSA key, encrypts the amount, posts the order
 * to the gateway in a WebView, and shows StatusActivity when the page lands on the redirect or
 * cancel URL.
 */
public class WebViewActivity extends Activity {

    String transUrl = "https://secure.ccavenue.com/transaction/initTrans";
    String redirectUrl = "https://payments.example/apk/paymentResponse.php";
    String cancelUrl = "https://payments.example/apk/paymentCancel.php";
    /**
     * Query parameter names copied from the final page's URL into StatusActivity's extras under
     * the same names; a name absent from the URL is put as null.
     */
    String[] answerFields = {"order_id", "tracking_id", "bank_ref_no", "order_status", "failure_message", "payment_mode",
            "card_name", "status_code", "status_message", "vault", "offer_type", "offer_code", "discount_value",
            "mer_amount", "eci_value", "retry", "response_code"};
    Intent mainIntent;
    /**
     * Written by doInBackground and read in onPostExecute; it stays null when any step of the key
     * fetch or encryption throws, and that null is the failure signal.
     */
    String encVal;
    WebView webview;
    /**
     * Guards showStatus so StatusActivity starts at most once, even if onPageFinished fires again
     * for a matching URL.
     */
    boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webview = (WebView) findViewById(R.id.webview);
        mainIntent = getIntent();
        new RenderView().execute();
    }

    public class RenderView extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(WebViewActivity.this, "Please wait", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(mainIntent.getStringExtra("rsa_key_url"));
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("access_code", mainIntent.getStringExtra("access_code")));
                urlParameters.add(new BasicNameValuePair("order_id", mainIntent.getStringExtra("order_id")));
                post.setEntity(new UrlEncodedFormEntity(urlParameters));
                HttpResponse response = httpClient.execute(post);
                // The whole reply body is taken as the key, trimmed of surrounding whitespace
                // before Base64 decoding into an X.509 key spec.
                String key = EntityUtils.toString(response.getEntity()).trim();

                PublicKey publicKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
                // PKCS#1 v1.5 padding limits the plaintext to the key length in bytes minus 11,
                // for example 245 bytes for a 2048-bit key, and the short amount/currency string
                // fits within that.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                String vResponse = "amount=" + mainIntent.getStringExtra("amount") + "&currency=" + mainIntent.getStringExtra("currency");
                encVal = Base64.encodeToString(cipher.doFinal(vResponse.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // Shows a toast and closes rather than posting a form without enc_val.
            if (encVal == null) {
                Toast.makeText(WebViewActivity.this, "Unable to reach the payment gateway. Please try again!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The client is set before postUrl, so the very first page load is already watched.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A prefix match, so a URL that carries a query string after the redirect or
                    // cancel address still counts.
                    if (url.startsWith(redirectUrl) || url.startsWith(cancelUrl)) {
                        showStatus(Uri.parse(url));
                    }
                }
            });

            // Key/value pairs in the order they are posted; an intent extra that is absent gives a
            // null value here.
            String[][] params = {{"access_code", mainIntent.getStringExtra("access_code")},
                    {"merchant_id", mainIntent.getStringExtra("merchant_id")},
                    {"order_id", mainIntent.getStringExtra("order_id")},
                    {"redirect_url", redirectUrl}, {"cancel_url", cancelUrl}, {"enc_val", encVal},
                    {"payment_option", mainIntent.getStringExtra("payOpt")},
                    {"card_type", mainIntent.getStringExtra("cardType")},
                    {"card_name", mainIntent.getStringExtra("cardName")},
                    {"data_accept", mainIntent.getStringExtra("dataAccAt")},
                    {"card_number", mainIntent.getStringExtra("cardNo")},
                    {"expiry_month", mainIntent.getStringExtra("expMonth")},
                    {"expiry_year", mainIntent.getStringExtra("expYear")},
                    {"cvv_number", mainIntent.getStringExtra("cvv")},
                    {"billing_name", mainIntent.getStringExtra("billing_name")},
                    {"billing_address", mainIntent.getStringExtra("address")},
                    {"billing_zip", mainIntent.getStringExtra("zip_code")},
                    {"billing_state", mainIntent.getStringExtra("state")},
                    {"billing_city", mainIntent.getStringExtra("city")},
                    {"billing_country", mainIntent.getStringExtra("country")},
                    {"billing_tel", mainIntent.getStringExtra("mobile_no")},
                    {"billing_email", mainIntent.getStringExtra("email")}};
            StringBuilder postData = new StringBuilder();
            try {
                for (String[] param : params) {
                    if (postData.length() > 0) {
                        postData.append("&");
                    }
                    // A null value is sent as an empty field, so a missing "cvv" extra becomes
                    // "cvv_number=". URLEncoder turns spaces into '+' and escapes '&' and '=', so
                    // no value can split the body.
                    postData.append(param[0]).append("=").append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Checkout", postData.toString());
            // After URL encoding the body is pure ASCII, so the default charset used by getBytes
            // does not change it.
            webview.postUrl(transUrl, postData.toString().getBytes());
        }
    }

    void showStatus(Uri answer) {
        if (done) {
            return;
        }
        done = true;
        // Only the exact strings "Success" and "Aborted" are told apart; anything else, including
        // a missing order_status, is reported as declined.
        String order_status = answer.getQueryParameter("order_status");
        String status;
        if ("Success".equals(order_status)) {
            status = "Transaction Successful!";
        } else if ("Aborted".equals(order_status)) {
            status = "Transaction Cancelled!";
        } else {
            status = "Transaction Declined!";
        }
        Intent intent = new Intent(WebViewActivity.this, StatusActivity.class);
        intent.putExtra("transStatus", status);
        // The order id, trans id and amount come from this activity's start intent, not from the
        // gateway's reply.
        intent.putExtra("orderid", mainIntent.getStringExtra("order_id"));
        intent.putExtra("transid", mainIntent.getStringExtra("trans_id"));
        intent.putExtra("amount", mainIntent.getStringExtra("amount"));
        for (String field : answerFields) {
            intent.putExtra(field, answer.getQueryParameter(field));
        }
        startActivity(intent);
        // finish takes the checkout page off the back stack, so Back from StatusActivity does not
        // return to it.
        finish();
    }
}
