/*
 * Lets a user set a new password after recovery: the button handler checks the two fields, then a
 * background task posts the user id from the launching intent and the new password as a form and
 * parses the JSON reply. The reply passes from doInBackground to onPostExecute through the
 * activity field response_str. Any status other than "error" sends the user to the login screen
 * and closes this one.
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
import android.widget.EditText;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassword extends Activity {

    EditText pwd_et,cnfrm_pwd_et;
    Button done_btn;
    /**
     * user_id is read once from the "user_id" intent extra; response_str is written only by the
     * background task.
     */
    String response_str,user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        user_id = getIntent().getStringExtra("user_id");
        pwd_et = (EditText)findViewById(R.id.pwd);
        cnfrm_pwd_et = (EditText)findViewById(R.id.cnfrmpwd);
        done_btn = (Button)findViewById(R.id.done_btn);

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields are rejected before the match test, so two empty fields give
                // "Password missing!" instead of counting as a match.
                if (pwd_et.getText().toString().equals("") || cnfrm_pwd_et.getText().toString().equals(""))
                {
                    Toast.makeText(ChangePassword.this, "Password missing!", Toast.LENGTH_LONG).show();
                }
                else if (pwd_et.getText().toString().equals(cnfrm_pwd_et.getText().toString()))
                {
                    // Only this branch starts a request; the comparison is exact, so "abc" and
                    // "abc " count as a mismatch.
                    new ForgotPassword().execute();
                }
                else
                {
                    Toast.makeText(ChangePassword.this, "Password mismatch! Both passwords do not match!", Toast.LENGTH_LONG).show();

                }

            }
        });
    }



    public class ForgotPassword extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialogF;
        String id_to_post,pwd_to_post,message;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialogF = ProgressDialog.show(ChangePassword.this,
                    "Please wait", "Loading...");
            // The password is read here on the main thread; the fields already match, so only one
            // of them is sent.
            pwd_to_post = pwd_et.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://app-server.example/api/default/ChangePasswordForm");

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("user_id", user_id));
                urlParameters.add(new BasicNameValuePair("password", pwd_to_post));
                post.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                // If anything above throws, response_str keeps its earlier value, which is null on
                // a first run, so onPostExecute reports a network error.
                response_str = result.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialogF.dismiss();

            Log.e("Response", "is" + response_str);
            // A null or empty reply is reported as a network error.
            if (response_str != null && !response_str.equals("")) {
                try {
                    JSONObject recoveryObject = new JSONObject(response_str);
                    // A reply that is not JSON or lacks "message" throws into the catch below,
                    // which also shows "Network error!".
                    message = recoveryObject.getString("message");
                    Toast.makeText(ChangePassword.this, message, Toast.LENGTH_LONG).show();

                    // Any status except exactly "error" counts as success; a missing "status"
                    // throws after the message toast has already shown.
                    if (!recoveryObject.getString("status").equals("error")) {
                        Intent i = new Intent(ChangePassword.this,Login_Activity.class);
                        startActivity(i);
                        finish();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePassword.this, "Network error!",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ChangePassword.this, "Network error!",Toast.LENGTH_LONG).show();

            }
        }
    }
}
