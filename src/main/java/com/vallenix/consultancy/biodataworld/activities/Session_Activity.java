/*
 * Logs in on launch, loads a block of prepaid content into a text view, and lets the user start a
 * session, open a chart screen or log out. LoginSync runs first: it picks credentials from stored
 * preferences or the launching intent, posts them, and on success chains into GetPrepaidContent.
 * GetPrepaidContent, Session_Manage and LogoutSync all post through the HTTP client that LoginSync
 * stores in Login_Activity.client, so they reuse that client and any cookies it holds, and they
 * need a login to have run first. All four tasks write their reply body into the shared
 * response_str field. The loading dialog opened by LoginSync is closed only by GetPrepaidContent
 * or by a failed login.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Session_Activity extends Activity {

    Button continue_btn, gr_btn;
    ImageView logout_btn;
    String response_str, session_id;
    /**
     * Set in LoginSync.onPreExecute and read on the background thread in doInBackground; public
     * static, so other classes can read the last credentials used.
     */
    public static String user_id_text;
    public static String pwd_text;
    TextView content_tv;
    /**
     * Opened in LoginSync and kept open across the chained GetPrepaidContent request, which
     * dismisses it; every failure path in LoginSync dismisses it directly.
     */
    Dialog loadingDialogL;
    /**
     * Static handle to the latest created instance; StatusActivity uses it to finish this screen
     * after starting a fresh one.
     */
    static Activity instance;

    SharedPreferences spS;
    /**
     * Preferences file holding the stored "name" and "pass" keys; LogoutSync clears the whole
     * file.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        instance = Session_Activity.this;

        spS = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        content_tv = (TextView) findViewById(R.id.name1);

        // Login starts before the buttons are wired, so a tap can reach the other tasks while the
        // login request is still in flight.
        new LoginSync().execute();

        continue_btn = (Button) findViewById(R.id.continue_btn);
        gr_btn = (Button) findViewById(R.id.gr_btn);
        logout_btn = (ImageView) findViewById(R.id.logout_btn);

        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LogoutSync().execute();
            }
        });

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets static state in Home_fragment before a new session is requested.
                Home_fragment.count = 0;
                Home_fragment.check = false;
                new Session_Activity.Session_Manage().execute();
            }
        });


        gr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Session_Activity.this, GraphicalRepresentation.class);
                startActivity(intent);
            }
        });

    }


    public class LoginSync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is not dismissed here on success; GetPrepaidContent.onPostExecute closes
            // it once the content arrives.
            loadingDialogL = ProgressDialog.show(Session_Activity.this, "Please wait", "Loading...");

            Intent intent = getIntent();

            // Stored credentials win over the ones passed in the intent
            if (spS.getString("name", null) != null) {
                user_id_text = spS.getString("name", null);
                pwd_text = spS.getString("pass", null);
            } else {
                user_id_text = intent.getStringExtra("id");
                pwd_text = intent.getStringExtra("pass");

                if (spS.getString("name", null) == null) {
                    // Saves the intent credentials so later launches take the stored branch above
                    // and no longer need the extras.
                    SharedPreferences.Editor mEditor = spS.edit();
                    mEditor.putString("name", user_id_text);
                    mEditor.putString("pass", pwd_text);
                    mEditor.commit();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // A new client replaces the shared one on every login; the other tasks in this
                // class and StatusActivity post through whichever client was stored last.
                Login_Activity.client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://jobs-portal.example/api/default/login");

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("username", user_id_text));
                urlParameters.add(new BasicNameValuePair("password", pwd_text));
                urlParameters.add(new BasicNameValuePair("user_type", "employer"));

                httppost.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse response = Login_Activity.client.execute(httppost);

                // Reads the whole body line by line and joins the lines without separators.
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // If the request throws, response_str is not overwritten and keeps whatever an
                // earlier task stored there.
                response_str = result.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("Response", "is" + response_str);

            if (response_str != null) {
                try {
                    JSONObject jsnObj = new JSONObject(response_str);
                    // getString throws JSONException when "message" is absent, so such a reply
                    // goes to the catch block and counts as a failed login even if its status is
                    // success.
                    jsnObj.getString("message");

                    String status = jsnObj.getString("status");

                    // Only the exact string "success" continues; any other status, a missing key
                    // or non-JSON text shows the failure toast.
                    if (status.equals("success")) {
                        new GetPrepaidContent().execute();
                    } else {
                        loadingDialogL.dismiss();
                        Toast.makeText(Session_Activity.this, "Login Failed!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogL.dismiss();
                    Toast.makeText(Session_Activity.this, "Login Failed!", Toast.LENGTH_LONG).show();
                }
            } else {
                loadingDialogL.dismiss();
                Toast.makeText(Session_Activity.this, "Login Failed!", Toast.LENGTH_LONG).show();
            }
        }
    }


    public class GetPrepaidContent extends AsyncTask<Void, Void, Void> {

        private Dialog loadingDialogP;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Sends no form parameters and relies on the client from the login just made.
                HttpPost httpPost = new HttpPost("https://jobs-portal.example/api/request/getPrepaidContent");

                HttpResponse response = Login_Activity.client.execute(httpPost);

                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                response_str = result.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the dialog that LoginSync opened, whatever the outcome of this request.
            loadingDialogL.dismiss();

            Log.e("Response", "is" + response_str);

            if (response_str != null) {
                try {
                    JSONObject jsnObj = new JSONObject(response_str);
                    // A reply without "database_content" throws, is caught and leaves the text
                    // view unchanged, with no toast.
                    String message = jsnObj.getString("database_content");

                    content_tv.setText(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Session_Activity.this, "Network error!", Toast.LENGTH_LONG).show();
            }
        }
    }


    public class Session_Manage extends AsyncTask<Void, Void, Void> {

        private Dialog loadingDialog_S;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog_S = ProgressDialog.show(Session_Activity.this, "Please wait", "Loading...");
            // drop the earlier answers so a failed request does not open a cart without a session id
            response_str = null;
            session_id = null;
        }

        /**
         * Sets session_id only when the body is non-empty, has no "error" substring and parses as
         * JSON with a "session_id" key; otherwise it stays null, as reset in onPreExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {


                HttpPost httppost = new HttpPost("https://jobs-portal.example/api/request/addSession");

                HttpResponse response = Login_Activity.client.execute(httppost);

                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                response_str = result.toString();

                if (response_str != null && !response_str.equals("")) {
                    try {


                        // A plain substring test on the raw text, so "error" anywhere in the body,
                        // even inside another value, rejects the reply.
                        if (!response_str.contains("error")) {

                            try {

                                JSONObject jo = new JSONObject(response_str);

                                session_id = jo.getString("session_id");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog_S.dismiss();
            Log.e("Response", "is " + response_str);

            // Because onPreExecute cleared session_id, a non-null value here can only come from
            // this request.
            if (session_id != null) {
                Intent intent = new Intent(Session_Activity.this, MainActivity.class);

                Bundle bundle = new Bundle();

                // MainActivity receives the id under the "sessionId" key.
                bundle.putString("sessionId", session_id);
                intent.putExtras(bundle);

                startActivity(intent);
            } else {
                Toast.makeText(Session_Activity.this, "Network Error. Please retry!", Toast.LENGTH_LONG).show();
            }
        }
    }


    public class LogoutSync extends AsyncTask<Void, Void, Void> {

        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(Session_Activity.this, "Please wait", "Logging you out...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Posts through the shared client with no parameters, so the server must identify
                // the user from that client's session.
                HttpPost httppost = new HttpPost("https://jobs-portal.example/api/default/logout");

                HttpResponse response = Login_Activity.client.execute(httppost);

                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();

                String line = "";

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                response_str = result.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();

            Log.e("Response", "is" + response_str);

            if (response_str != null) {

                try {
                    JSONObject jsnObj = new JSONObject(response_str);
                    String message = jsnObj.getString("message");

                    // Success is detected only by this exact message text; any other wording, a
                    // missing key or a non-JSON reply shows "Logout Failed!" and leaves the stored
                    // credentials in place.
                    if (message.contentEquals("You are successfully logout.")) {
                        SharedPreferences sp = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Removing the stored name and password means the next LoginSync falls
                        // back to the credentials in its launching intent.
                        editor.clear();
                        editor.commit();

                        SharedPreferences sps = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editors = sps.edit();
                        editors.clear();
                        editors.commit();

                        Intent intent = new Intent(Session_Activity.this, Login_Activity.class);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so Back from the
                        // login screen does not return to it.
                        Session_Activity.this.finish();

                    } else {
                        Toast.makeText(Session_Activity.this, "Logout Failed!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Session_Activity.this, "Logout Failed!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Session_Activity.this, "Logout Failed!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
