/*
 * Login screen that either skips to the session screen with stored credentials or posts typed
 * credentials to the login endpoint, and also drives password recovery. Recovery runs in order:
 * ForgotPassword posts the email and keeps the returned user id, alert_builder asks for the OTP,
 * and CheckOTP posts id and OTP and on success opens ChangePassword with that id. Each AsyncTask
 * writes its reply into the shared static response_str in doInBackground and reads it back in
 * onPostExecute, which is why every task clears it before its request. A successful login stores
 * the credentials in the "MyPrefs" preferences.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Activity {


    Button signIn, signUp;
    EditText user_id, pwd;
    String login_url = "https://app-server.example/api/default/login";
    /**
     * client is replaced by each LoginSync run; user_id_text and pwd_text come either from the
     * stored preferences or from the form fields.
     */
    public static HttpClient client;
    public static String response_str;
    static Activity instance = null;
    public static String user_id_text, pwd_text;
    SharedPreferences sp;
    public static final String MyPREFERENCES = "MyPrefs";

    Dialog loadingDialog;
    TextView forgot_pwd;
    /**
     * userID_toPost comes from the recovery reply's "user_id" and is sent by CheckOTP and passed
     * on to ChangePassword; otpReceived is filled by the dialog's Verify button.
     */
    String  userID_toPost,otpReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        instance = this;
        signIn = (Button) findViewById(R.id.signIn);
        signUp = (Button) findViewById(R.id.signUp);
        user_id = (EditText) findViewById(R.id.user_id);
        pwd = (EditText) findViewById(R.id.pwd);
        forgot_pwd = (TextView) findViewById(R.id.forgot_pwd);

        forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovery needs the email field, because ForgotPassword posts its text as
                // "email".
                if (user_id.getText().toString().equals(""))
                    Toast.makeText(Login_Activity.this,"Please enter your email and then tap on forgot password!",Toast.LENGTH_LONG).show();
                else
                    new ForgotPassword().execute();
            }
        });

        sp = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // A stored "hasLoggedIn" flag skips the form: the saved name and password go to
        // Session_Activity and this screen finishes, while onCreate still runs on and sets the
        // listeners below.
        boolean hasLoggedIn = sp.getBoolean("hasLoggedIn", false);
        if (hasLoggedIn) {
            Intent intent = new Intent(Login_Activity.this, Session_Activity.class);
            user_id_text = sp.getString("name", null);
            pwd_text = sp.getString("pass", null);
            intent.putExtra("id", user_id_text);
            intent.putExtra("pass", pwd_text);
            startActivity(intent);
            finish();
        }

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made for each click, since an AsyncTask instance can be executed
                // only once.
                LoginSync loginSync = new LoginSync();
                loginSync.execute();


            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login_Activity.this, SignUp.class);
                startActivity(intent);
            }
        });
    }

     /**
      * Called only from ForgotPassword.onPostExecute after a non-"error" recovery reply, so
      * userID_toPost is already set when Verify starts CheckOTP.
      */
     void alert_builder(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setMessage( "Enter OTP here");
        alert.setTitle("You will receive an OTP. OTP is required for changing password");

        alert.setView(edittext);

        alert.setPositiveButton("Verify", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The OTP is stored in the field before the task starts so doInBackground can read
                // it; an empty entry is sent as is.
                otpReceived = edittext.getText().toString();
                new CheckOTP().execute();
            }
        });
        alert.show();

    }




    public class CheckOTP extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialogC;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialogC = ProgressDialog.show(Login_Activity.this,
                    "Please wait", "Verifying...");

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // drop the earlier recovery response so a failed request is not taken as verified
            response_str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://app-server.example/api/default/recovery");

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("user_id", userID_toPost));
                urlParameters.add(new BasicNameValuePair("otp_number", otpReceived));
                post.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                // The status line is only logged; the outcome depends on the body alone.
                Log.e("Response ", "Status line : "+response.getStatusLine().toString());
                response_str = result.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialogC.dismiss();

            Log.e("Response", "is" + response_str);

            // Verification is a substring test, so any body containing "success", such as one with
            // "status":"success", passes and opens ChangePassword with the recovered id.
            if (response_str != null && response_str.contains("success")) {
                Toast.makeText(Login_Activity.this,"OTP Verified!", Toast.LENGTH_SHORT).show();

                Intent intent1 = new Intent(Login_Activity.this,ChangePassword.class);
                intent1.putExtra("user_id",userID_toPost);
                startActivity(intent1);
                // Finishing removes this screen, so ChangePassword returns by starting a new
                // Login_Activity.
                finish();
            }

            else {
                Toast.makeText(Login_Activity.this,"OTP Verification failed!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /////////////////////////////// Forgot Password ////////////////////

    public class ForgotPassword extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialogF;
        String email_to_post;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialogF = ProgressDialog.show(Login_Activity.this,
                    "Please wait", "Loading...");
            // The email is read on the main thread, before the background work starts.
            email_to_post = user_id.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // drop the earlier login or recovery response so a failed request shows as a network error
            response_str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://app-server.example/api/default/recovery");

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("email", email_to_post));
                post.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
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
                if (response_str != null && !response_str.equals("")) {
                    try {
                        JSONObject recoveryObject = new JSONObject(response_str);
                        // user_id is read before the status check, so a reply without it throws
                        // even when the status is "error", and the catch only logs, leaving the
                        // user with no toast.
                        userID_toPost = recoveryObject.getString("user_id");

                        // Any status other than "error" opens the OTP dialog; on "error" the toast
                        // shows the status word itself.
                        if (!recoveryObject.getString("status").equals("error")) {
                            alert_builder();
                        } else
                            Toast.makeText(Login_Activity.this, recoveryObject.getString("status"),Toast.LENGTH_SHORT).show();

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login_Activity.this, "Network error!",Toast.LENGTH_LONG).show();

                }

            }
        }



    ////////////////////////////////// Login ////////////////////////////////
        public class LoginSync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field loadingDialog, so onPostExecute dismisses
            // whichever dialog the most recently started LoginSync stored.
            loadingDialog = ProgressDialog.show(Login_Activity.this,
                    "Please wait", "Signing In...");
            // drop the earlier response so a failed request is not taken for this login's answer
            response_str = null;

            // Credentials go into the static fields so that doInBackground and the success branch
            // use the values typed at submission.
            user_id_text = user_id.getText().toString();
            pwd_text = pwd.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                client = new DefaultHttpClient();
                HttpPost post = new HttpPost(login_url);

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("username",
                        user_id_text));
                urlParameters.add(new BasicNameValuePair("password", pwd_text));
                urlParameters
                        .add(new BasicNameValuePair("user_type", "employer"));

                post.setEntity(new UrlEncodedFormEntity(urlParameters));

                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();

                Log.e("Response", "is" + response_str);
                // Only null counts as failure here; an empty body goes to the JSON parser, which
                // throws and is only logged, with no toast.
                if (response_str != null) {
                    try {
                        JSONObject loginObject = new JSONObject(response_str);
                        String message = loginObject.getString("message");

                        if (loginObject.getString("status").equals("success")) {
                            // Credentials are saved only when no "name" is stored yet, so a later
                            // login with other credentials does not overwrite the first saved
                            // pair.
                            if (sp.getString("name", null) == null) {
                                SharedPreferences.Editor edt = sp.edit();
                                edt.putString("name", user_id_text);
                                edt.putString("pass", pwd_text);
                                edt.putBoolean("hasLoggedIn", true);
                                // commit writes the preferences synchronously before the next
                                // screen starts.
                                edt.commit();
                            }
                            Intent intent = new Intent(Login_Activity.this, Session_Activity.class);
                            intent.putExtra("id", user_id_text);
                            intent.putExtra("pass", pwd_text);
                            startActivity(intent);
                            finish();

                        }
                        else if (message.contentEquals("Username is incorrect.")) {
                            Toast.makeText(Login_Activity.this,"Username or Password is incorrect.", Toast.LENGTH_LONG).show();
                        }
                        else if(message.contentEquals("Email is incorrect.")){
                            Toast.makeText(Login_Activity.this,"Username or Password is incorrect.", Toast.LENGTH_LONG).show();
                        }
                        else if(message.contentEquals("You account is not activated.")){
                            Toast.makeText(Login_Activity.this,"Your account is not activated.", Toast.LENGTH_LONG).show();
                        }
                        else if(message.contentEquals("You account is blocked.")){
                            Toast.makeText(Login_Activity.this,"Your account is blocked.", Toast.LENGTH_LONG).show();
                        }
                        else if(message.contentEquals("Username and Password is incorrect.")){
                            Toast.makeText(Login_Activity.this,"Username or Password is incorrect.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(Login_Activity.this,"Login Failed!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login_Activity.this,"Login Failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
