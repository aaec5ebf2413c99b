/*
 * Runs an employer sign-up form: it loads a country list from a server into a spinner, and picking
 * the "India" entry loads states, while picking a state loads that state's cities, each through
 * its own AsyncTask. The sign-up button checks the form in a fixed order, then SendOTP posts the
 * country code and mobile number. On a reply containing "success" a dialog asks for the OTP,
 * CheckOTP posts it, and on another "success" SignUpAsync posts the whole form. Every task reads
 * and writes the activity's shared fields, above all response_str, which each request overwrites
 * and each onPostExecute then reads. Spinner selections are turned into position numbers, and
 * those positions are what get sent as country, state and city.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every form view and every request value as a plain field, so the nested AsyncTask classes
 * read and write them directly; onCreate binds the views and starts the country load, and onResume
 * attaches the spinner listeners.
 */
public class SignUp extends Activity {

    /**
     * Bound in findIds; their texts are copied into the *_str fields just before a request and are
     * not kept in sync with those fields.
     */
    EditText E_Fname, E_Lname, E_username, E_Email, E_pwd, E_oCity, E_address, E_pincode;
    EditText E_Cname, E_designation, E_description, E_mobile, E_countryCode, E_lCode, E_lNo;

    /**
     * Cascading selectors; state and city are enabled only while the selected country item reads
     * "India", and both validation and SignUpAsync treat them as absent when disabled.
     */
    Spinner E_country, E_state, E_city;

    /**
     * Backing lists for the spinners; each keeps "Select" at index 0, so spinner position p shows
     * server entry p-1. id_country receives the parsed country ids in the same order as the
     * country names from index 1.
     */
    List<String> country, city, state, id_country, id_state;
    /**
     * Spinner positions as strings, sent as country_id and state_id when loading the next list and
     * as country, state and city in the registration; "00" stands in for state or city when that
     * spinner is disabled.
     */
    String position_str_country, position_str_state;
    public String position_str_city;
    /**
     * Raw positions stored by the item-selected listeners, where 0 is the "Select" placeholder.
     */
    int position_country, position_state, position_city;
    /**
     * response_str holds the reply body of the request that wrote it last; each task's
     * onPostExecute must read it before another request overwrites it.
     */
    String response_str, Fname_str, Lname_str, username_str, email_str, pwd_str;
    String country_str, state_str, city_str, otrCity_str, address_str, pincode_str;
    String countryCode_str, mobile_str, lCode_str, lNumber_str, description_Str, designation_str, cName_str;

    Button sign_up;

    /**
     * Text typed into the OTP dialog, read by CheckOTP on its background thread.
     */
    String otpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must run before anything else touches the view fields, including the click listener
        // below and every task.
        findIds();

        country = new ArrayList<>();
        city = new ArrayList<>();
        state = new ArrayList<>();
        id_country = new ArrayList<>();
        id_state = new ArrayList<>();

        // Loads asynchronously; until it finishes, the country spinner has no adapter and
        // getSelectedItem returns null, which the validation below checks for.
        CountryAsync countryAsync = new CountryAsync();
        countryAsync.execute();

        // Seeds the lists with the placeholder so they hold it before any state or city reply
        // replaces them.
        city.add(0, "Select");
        state.add(0, "Select");

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run top to bottom and stop at the first failure with a single toast; only
                // when all of them pass does the OTP step start. For example, a blank pincode
                // stops at the blank check and never reaches the length check.
                if (E_Fname.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_Lname.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_username.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_Email.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_pwd.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_country.getSelectedItem() == null || E_country.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(SignUp.this, "Select a country!", Toast.LENGTH_LONG).show();
                } else if (E_state.getSelectedItem().toString().equals("Select") && E_state.isEnabled()) {
                    Toast.makeText(SignUp.this, "Select a state!", Toast.LENGTH_LONG).show();
                } else if (E_city.getSelectedItem().toString().equals("Select") && E_city.isEnabled()) {
                    Toast.makeText(SignUp.this, "Select a city!", Toast.LENGTH_LONG).show();
                } else if (E_address.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_pincode.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_pincode.getText().toString().length() < 6) {
                    Toast.makeText(SignUp.this, "Pin code must be of 6 digits!", Toast.LENGTH_LONG).show();
                } else if (E_Cname.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_designation.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_description.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_countryCode.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_mobile.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_lCode.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (E_lNo.getText().toString().equals("")) {
                    Toast.makeText(SignUp.this, "Feilds cannot be left blank!", Toast.LENGTH_LONG).show();
                } else if (!E_state.isEnabled() && !E_city.isEnabled() && (E_oCity.getText().toString().equals(""))) {
                    Toast.makeText(SignUp.this, "Mention your city in Other City section!", Toast.LENGTH_LONG).show();
                } else if (!E_Email.getText().toString().contains("@") || !E_Email.getText().toString().contains(".")) {
                    Toast.makeText(SignUp.this, "Email is not valid!", Toast.LENGTH_LONG).show();
                } else {
                    // The OTP round trip comes before registration: SendOTP, then alert_builder,
                    // then CheckOTP, then SignUpAsync.
                    SendOTP sendOTP = new SendOTP();
                    sendOTP.execute();
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // state and city stay enabled for India when the user comes back, e.g. from reading the OTP
        boolean india = E_country.getSelectedItem() != null && E_country.getSelectedItem().toString().equals("India");
        E_state.setEnabled(india);
        E_city.setEnabled(india);

        // Records the position on every selection; a real country either loads states or disables
        // state and city, and position 0 resets the state list to only the placeholder.
        E_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                position_country = position;
                position_str_country = String.valueOf(position_country);
                Log.e("Position Country", String.valueOf(position_country));

                // Only the "India" entry enables state and city and fetches states; any other real
                // country disables both, so the other-city field takes over.
                if (position > 0) {
                    if (E_country.getSelectedItem().toString().equals("India")) {
                        E_state.setEnabled(true);
                        E_city.setEnabled(true);
                        // StateAsync reads position_country in its onPreExecute, so the position
                        // has to be stored above before execute is called.
                        StateAsync stateAsync = new StateAsync();
                        stateAsync.execute();
                    } else {
                        E_state.setEnabled(false);
                        E_city.setEnabled(false);
                    }
                } else {
                    // Clears the list in place and wraps it in a new adapter, so the state spinner
                    // shows only "Select"; the city list is not touched in this branch.
                    state.clear();
                    state.add(0, "Select");

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, state);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_state.setAdapter(dataAdapter);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirrors the country listener one level down: a real state loads its cities through
        // CityAsync, while "Select" resets the city list to the placeholder.
        E_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // CityAsync turns this into position_str_state, which SignUpAsync later also sends
                // as the registration's state.
                position_state = position;

                if (position > 0) {
                    CityAsync cityAsync = new CityAsync();
                    cityAsync.execute();
                } else {
                    city.clear();
                    city.add(0, "Select");

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, city);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_city.setAdapter(dataAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        E_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stored here; SignUpAsync converts it to position_str_city when the city
                // spinner is enabled.
                position_city = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Looks up each view in the activity_sign_up layout and casts it; every id must exist there
     * with the matching view type, or the cast fails or the field stays null.
     */
    public void findIds() {
        E_Fname = (EditText) findViewById(R.id.E_Fname);
        E_Lname = (EditText) findViewById(R.id.E_Lname);
        E_username = (EditText) findViewById(R.id.E_username);
        E_Email = (EditText) findViewById(R.id.E_Email);
        E_pwd = (EditText) findViewById(R.id.E_pwd);
        E_oCity = (EditText) findViewById(R.id.E_oCity);
        E_address = (EditText) findViewById(R.id.E_address);
        E_pincode = (EditText) findViewById(R.id.E_pincode);
        E_Cname = (EditText) findViewById(R.id.E_Cname);
        E_designation = (EditText) findViewById(R.id.E_designation);
        E_description = (EditText) findViewById(R.id.E_description);
        E_mobile = (EditText) findViewById(R.id.E_mobile);
        E_countryCode = (EditText) findViewById(R.id.E_countryCode);
        E_lCode = (EditText) findViewById(R.id.E_lCode);
        E_lNo = (EditText) findViewById(R.id.E_lNo);

        E_country = (Spinner) findViewById(R.id.E_country);
        E_state = (Spinner) findViewById(R.id.E_state);
        E_city = (Spinner) findViewById(R.id.E_city);

        sign_up = (Button) findViewById(R.id.sign_up);
    }

    //=============Sign Up Async==========================================================================

    public class SignUpAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute; SignUpAsync posts the whole form
         * and, on the one success message, moves to Login_Activity.
         */
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Fname_str = E_Fname.getText().toString();
            Lname_str = E_Lname.getText().toString();
            username_str = E_username.getText().toString();
            email_str = E_Email.getText().toString();
            pwd_str = E_pwd.getText().toString();
            country_str = E_country.getSelectedItem().toString();
            // When disabled, the state text is empty and the state position becomes "00"; when
            // enabled, position_str_state keeps the value CityAsync last set.
            if (E_state.isEnabled()) {
                state_str = E_state.getSelectedItem().toString();
            } else {
                state_str = "";
                position_str_state = "00";
            }
            // The city position is converted only here; a disabled city spinner sends "00"
            // instead.
            if (E_city.isEnabled()) {
                city_str = E_city.getSelectedItem().toString();
                position_str_city = String.valueOf(position_city);
            } else {
                city_str = "";
                position_str_city = "00";
            }
            otrCity_str = E_oCity.getText().toString();
            if (otrCity_str == null) {
                otrCity_str = "";
            }
            address_str = E_address.getText().toString();
            pincode_str = E_pincode.getText().toString();
            cName_str = E_Cname.getText().toString();
            designation_str = E_designation.getText().toString();
            description_Str = E_description.getText().toString();
            countryCode_str = E_countryCode.getText().toString();
            mobile_str = E_mobile.getText().toString();
            lCode_str = E_lCode.getText().toString();
            lNumber_str = E_lNo.getText().toString();
            // drop the OTP check's response so a failed request is not taken for the sign up result
            response_str = null;

            // Created after the snapshot, so the dialog is on screen for the whole request and
            // dismissed in onPostExecute.
            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Signing Up...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/registration");

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_type", "employer"));
                params.add(new BasicNameValuePair("username", username_str));
                params.add(new BasicNameValuePair("password", pwd_str));
                params.add(new BasicNameValuePair("verifyPassword", pwd_str));
                params.add(new BasicNameValuePair("email", email_str));
                params.add(new BasicNameValuePair("country", position_str_country));
                params.add(new BasicNameValuePair("state", position_str_state));
                params.add(new BasicNameValuePair("city", position_str_city));
                params.add(new BasicNameValuePair("other_city", otrCity_str));
                params.add(new BasicNameValuePair("address", address_str));
                params.add(new BasicNameValuePair("pincode", pincode_str));
                params.add(new BasicNameValuePair("company_name", cName_str));
                params.add(new BasicNameValuePair("designation", designation_str));
                params.add(new BasicNameValuePair("company_profile", description_Str));
                params.add(new BasicNameValuePair("mobile_no", mobile_str));
                params.add(new BasicNameValuePair("country_code", countryCode_str));
                params.add(new BasicNameValuePair("land_line_code", lCode_str));
                params.add(new BasicNameValuePair("land_line_no", lNumber_str));
                params.add(new BasicNameValuePair("lastname", Lname_str));
                params.add(new BasicNameValuePair("firstname", Fname_str));

                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only logged; the outcome is decided from the body alone.
                Log.e("Status Code", String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                // Reads the body line by line into one string; readLine drops line breaks, which
                // JSON parsing does not need.
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // response from server
                response_str = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            Log.e("Response", "signup = " + response_str);
            // Null means the request threw; an empty body or the literal text "null" also counts
            // as failure. Anything else is parsed as a JSON object carrying a "message" field.
            if (response_str != null && !response_str.equals("") && !response_str.equals("null")) {
                Log.e("Response", "signup");
                try {
                    String message;
                    JSONObject jsonObject = new JSONObject(response_str);
                    message = jsonObject.getString("message");
                    // The messages are matched by exact text; any other wording falls through to
                    // "SignUp failed!". Only this first message opens Login_Activity and finishes
                    // both Login_Activity.instance and this screen.
                    if (message.contentEquals("Thank you for your registration. For Activation kindly Check your mail and click on the link.")) {
                        Intent i = new Intent(SignUp.this, Login_Activity.class);
                        Toast.makeText(SignUp.this, "SignUp successful. Check your Email for account activation link.", Toast.LENGTH_LONG).show();
                        startActivity(i);
                        Login_Activity.instance.finish();
                        finish();
                    } else if (message.contentEquals("Email already exists.")) {
                        Toast.makeText(SignUp.this, "Email already exists.", Toast.LENGTH_LONG).show();
                    } else if (message.contentEquals("Thank you for your registration. Contact Admin to activate your account.")) {
                        Toast.makeText(SignUp.this, "Thank you for your registration. Contact Admin to activate your account.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignUp.this, "SignUp failed!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Exception", "is: " + e.toString());
                    Toast.makeText(SignUp.this, "SignUp failed!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SignUp.this, "SignUp failed. Something went wrong, your filled data was not correct or Email already registered or it doesn't exists!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //=================Check Otp==============================================================================================

    public class CheckOTP extends AsyncTask<Void, Void, Void> {
        /**
         * Shown while the typed OTP is checked; CheckOTP runs after the OTP dialog's Verify button
         * and, on success, starts SignUpAsync.
         */
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // drop any earlier response so a failed request is not taken for a verified OTP
            response_str = null;
            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/checkOTP");

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("text_otp", otpText));

                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                Log.e("Response ", "Status line : " + httpResponse.getStatusLine().toString());

                // response from server
                response_str = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();
            Log.e("Response", "is" + response_str);
            // Any reply containing "success" anywhere counts as verified and chains straight into
            // SignUpAsync; otherwise a toast is shown, and a new attempt starts again from the
            // sign-up button.
            if (response_str != null && response_str.contains("success")) {
                SignUpAsync signUpAsync = new SignUpAsync();
                signUpAsync.execute();
            } else {
                Toast.makeText(SignUp.this, "Entered OTP was wrong. Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //=================OTP function and Async===============================================================================================


    void alert_builder() {
        // Builds the OTP prompt that SendOTP opens only after a successful send.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        // The password variation masks the typed characters.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setTitle("OTP is required for registration");

        alert.setMessage("Enter OTP here");
        alert.setView(edittext);

        // Verify stores the typed text and starts CheckOTP; an empty entry is sent as it is.
        alert.setPositiveButton("Verify", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                otpText = edittext.getText().toString();
                CheckOTP checkOTP = new CheckOTP();
                checkOTP.execute();
            }
        });

        alert.show();
    }

    /**
     * First network step of sign-up; the country code and mobile number are read again on the UI
     * thread and posted together with a fixed message text.
     */
    public class SendOTP extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            countryCode_str = E_countryCode.getText().toString();
            mobile_str = E_mobile.getText().toString();
            // Cleared so a reply left by an earlier task, such as a state list, cannot count as
            // "success" when this request throws.
            response_str = null;
            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/sendOTP");

                List<NameValuePair> params = new ArrayList<>();
                // Fixed message text sent with every request, along with the code and number taken
                // from the form.
                params.add(new BasicNameValuePair("message", " is your OTP"));
                params.add(new BasicNameValuePair("code", countryCode_str));
                params.add(new BasicNameValuePair("number", mobile_str));

                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                Log.e("Response ", "Status line : " + httpResponse.getStatusLine().toString());

                // response from server
                response_str = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            Log.e("Response", "is" + response_str);
            // the OTP dialog only follows a code that was sent
            if (response_str != null && response_str.contains("success")) {
                alert_builder();
            } else {
                Toast.makeText(SignUp.this, "Unable to send OTP. Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //========================================Country Async===================================================================================================

    public class CountryAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Shown while the country list loads; CountryAsync runs once, from onCreate.
         */
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/country");

                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // response from server
                response_str = result.toString();
                if (response_str != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response_str);
                        // Entry i is stored at i+1, so spinner position p shows entry p-1, and
                        // id_country.get(p-1) is its id. Example: the reply
                        // [{"id":"5","country_name":"X"}] gives country ["Select","X"] and
                        // id_country ["5"].
                        country.add(0, "Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String Country_Str, Country_id;
                            Country_Str = object.getString("country_name");
                            Country_id = object.getString("id");

                            country.add((i + 1), Country_Str);
                            id_country.add(Country_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();
            Log.e("Response", "is" + response_str);
            // A JSONException still reaches this branch with a non-null body, so the spinner shows
            // whatever entries were parsed before the error.
            if (response_str != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, country);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                E_country.setAdapter(dataAdapter);
                // Selects the placeholder without animation.
                E_country.setSelection(0, false);
            } else {
                Toast.makeText(SignUp.this, "Not able to load countries!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //=====================City Async======================================================================================================

    public class CityAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Shown while the chosen state's cities load.
         */
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Loading...");
            // Converted on the UI thread before the request; it is sent as state_id and reused
            // later by SignUpAsync as the state.
            position_str_state = String.valueOf(position_state);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/getCity");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("state_id", position_str_state));

                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // response from server
                response_str = result.toString();
                if (response_str != null) {
                    // a new list: the one the city spinner shows is only changed on the UI thread
                    city = new ArrayList<>();
                    city.add(0, "Select");
                    try {
                        // If "error" appears anywhere in the body, the new list keeps only the
                        // placeholder, and onPostExecute shows a toast instead of setting an
                        // adapter, so the city spinner keeps its previous list.
                        if (!response_str.contains("error")) {
                            JSONArray jsonArray = new JSONArray(response_str);
                            String City_Str;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                City_Str = object.getString("city_name");
                                city.add((i + 1), City_Str);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();
            Log.e("Response", "is" + response_str);
            if (response_str != null) {
                // A new adapter is needed because doInBackground replaced the city list object
                // rather than changing the one the spinner shows.
                if (!response_str.contains("error")) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, city);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_city.setAdapter(dataAdapter);
                } else {
                    Toast.makeText(SignUp.this, "Cities not available!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SignUp.this, "Not able to load Cities!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //=====================State Async=====================================================================================================

    public class StateAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Shown while the chosen country's states load.
         */
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(SignUp.this, "Please wait", "Loading...");
            // Sent as country_id; with "Select" at position 0, choosing the third country sends
            // "3".
            position_str_country = String.valueOf(position_country);
            Log.e("Position Country 2", position_str_country);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.service.example/api/default/getState");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("country_id", position_str_country));

                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                // response from server
                response_str = result.toString();
                if (response_str != null) {

                    // new lists: the ones the spinners show are only changed on the UI thread
                    state = new ArrayList<>();
                    state.add(0, "Select");

                    // The city list is reset as well, so a new country's state list never sits
                    // beside the previous country's cities.
                    city = new ArrayList<>();
                    city.add(0, "Select");

                    try {

                        if (!response_str.contains("error")) {
                            JSONArray jsonArray = new JSONArray(response_str);
                            String State_Str;
                            // Every element except the last becomes a state at index i+1. Example:
                            // a three-element reply gives state ["Select", s0, s1], and the
                            // country code comes from element 2.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // the last entry carries the country code instead of a state
                                if (i == jsonArray.length() - 1) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    countryCode_str = object.getString("country_code");
                                } else {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    State_Str = object.getString("state_name");
                                    state.add((i + 1), State_Str);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();
            Log.e("Response", "is" + response_str);

            if (response_str != null) {
                if (!response_str.contains("error")) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, state);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_state.setAdapter(dataAdapter);
                    E_state.setSelection(0, false);
                    // Overwrites whatever was typed in the country code field with the value from
                    // the reply, so the blank check on that field then passes.
                    E_countryCode.setText(countryCode_str);
                } else {
                    // On an "error" reply both spinners get the new placeholder-only lists, so
                    // each shows just "Select" while staying enabled.
                    Toast.makeText(SignUp.this, "States not available!", Toast.LENGTH_LONG).show();
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, state);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_state.setAdapter(dataAdapter);

                    ArrayAdapter<String> dataAdapterTemp = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_spinner_item, city);
                    dataAdapterTemp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_city.setAdapter(dataAdapterTemp);
                }
            } else {
                // Shown only when response_str is null at this point.
                Toast.makeText(SignUp.this, "Not able to load States!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
