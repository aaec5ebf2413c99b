/*
 * Shows a cart of job requirements and posts them, holding each requirement as one index across
 * many parallel string lists taken from the launch extras. A swipe menu on each row either sends
 * every list plus the row position back to MainActivity for editing, or deletes that index from
 * every list and points Home_fragment's static lists at the same list objects. Tapping a row opens
 * ShowDetails, "add more" resets Home_fragment's form widgets and closes this screen, and "post"
 * serializes every index into a JSON array. AddAsync posts that array, and only a reply containing
 * "success" starts ViewPayment, which loads the payment cart and opens Payment_Activity. The two
 * tasks share response_str and loadingDialog1: the dialog opened by AddAsync stays up until
 * whichever step ends the chain dismisses it.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.adapters.List_Adapter;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen whose static instance lets other screens reach the most recently created copy, and
 * whose lists are shared by reference with the screens it starts.
 */
public class Preview_List extends ActionBarActivity {

    /**
     * Rows come from the adapter, and each row gets the two swipe actions built in onResume.
     */
    SwipeMenuListView listView;
    /**
     * Every list except the three pay_ lists is indexed by requirement, so index i in each refers
     * to the same requirement and all must keep equal lengths; delete removes one index from all
     * 22 of them. The pay_ lists are filled from the cart reply instead, one entry per cart line
     * item, and are not aligned with the requirement lists.
     */
    ArrayList<String> industry, functional_area, role, ex_from, ex_to, sal_from_l, sal_from_t, sal_to_l, sal_to_t, country, state, city,
            qualification, designation, specs, countryI, stateI, cityI, industry_id, role_id, area_id, pay_ind_name, pay_resume_quant, pay_price,
    oCity;
    Button postNow_btn, addMore_btn;
    List_Adapter adapter;
    /**
     * Launch extras, kept so onBackPressed can check for the "ExitModes" key later.
     */
    Bundle bundle;
    /**
     * Assigned in onCreate, so it always points at the most recently created Preview_List.
     */
    public static Activity instance;
    /**
     * Rebuilt on each post click and read by AddAsync.doInBackground on its worker thread.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Opened in AddAsync.onPreExecute and dismissed either by AddAsync when the post fails or by
     * ViewPayment.onPostExecute in every outcome.
     */
    Dialog loadingDialog1;
    /**
     * response_str carries the reply of whichever task ran last; the price strings are set only
     * while ViewPayment parses the cart reply and are then forwarded to Payment_Activity.
     */
    String response_str, total, tax, grand_total, extra_charges_name, extra_charges_rs, extrachargesAmount, tax_total, extra_charge_total;
    TextView count_ind;
    /**
     * Overwritten for each cart line item, so after parsing it holds the value from the last item
     * read.
     */
    String jobRecId;
    public static boolean add_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview__list);
        getSupportActionBar().hide();
        // Published before the views are set up so other screens can finish or reach this one.
        instance = this;
        count_ind = (TextView) findViewById(R.id.count_ind);
        // Created here so ViewPayment can append to them without null checks.
        pay_ind_name = new ArrayList<>();
        pay_price = new ArrayList<>();
        pay_resume_quant = new ArrayList<>();

        Intent intent = getIntent();
        // The extras must carry every key read below; Bundle.getStringArrayList returns null for
        // an absent key, and the logging and size calls that follow would then throw.
        bundle = intent.getExtras();
        listView = (SwipeMenuListView) findViewById(R.id.lv);
        postNow_btn = (Button) findViewById(R.id.postNow_btn);
        addMore_btn = (Button) findViewById(R.id.addMore_btn);
        // The lists are kept by reference, so later removals and clears change what this screen
        // shows and what it passes to the next screens.
        industry = bundle.getStringArrayList("IndustryL");
        functional_area = bundle.getStringArrayList("Functional_AreaL");
        role = bundle.getStringArrayList("RoleL");
        industry_id = bundle.getStringArrayList("IndustryId");
        area_id = bundle.getStringArrayList("AreaId");
        role_id = bundle.getStringArrayList("RoleId");
        ex_from = bundle.getStringArrayList("Ex_fromL");
        ex_to = bundle.getStringArrayList("Ex_toL");
        sal_from_l = bundle.getStringArrayList("Sal_from_LL");
        sal_from_t = bundle.getStringArrayList("Sal_from_TL");
        sal_to_l = bundle.getStringArrayList("Sal_to_LL");
        sal_to_t = bundle.getStringArrayList("Sal_to_TL");
        country = bundle.getStringArrayList("CountryL");
        state = bundle.getStringArrayList("StateL");
        city = bundle.getStringArrayList("CityL");
        oCity = bundle.getStringArrayList("OCityL");
        qualification = bundle.getStringArrayList("QualificationL");
        designation = bundle.getStringArrayList("DesignationL");
        specs = bundle.getStringArrayList("SpecsL");
        countryI = bundle.getStringArrayList("Country_idL");
        stateI = bundle.getStringArrayList("State_idL");
        cityI = bundle.getStringArrayList("City_idL");

        Log.e("Industry", industry.toString());
        Log.e("other city", oCity.toString());

        // The adapter receives only the industry list, so the number of rows follows that list's
        // size.
        adapter = new List_Adapter(this, industry);
        listView.setAdapter(adapter);
        // The count is taken from industry_id, which relies on it having the same length as
        // industry.
        count_ind.setText(String.valueOf(industry_id.size()));
    }

    @Override
    protected void onResume() {
        // The swipe menu and all listeners are set on every resume; each set call replaces the
        // previous listener, so repeats do not stack handlers.
        super.onResume();
        Log.e("Industry", "onResume");

        // Builds two items per row in a fixed order, edit then delete, and that order is what the
        // index switch in onMenuItemClick depends on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#ffdd00")));
                // set item width
                openItem.setWidth(110);
                // set a icon
                openItem.setIcon(R.drawable.ic_action_edit);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                // set item width
                deleteItem.setWidth(110);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_action_discard);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // edit
                        Intent intent = new Intent(Preview_List.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("Industry", industry);
                        bundle.putStringArrayList("Area", functional_area);
                        bundle.putStringArrayList("Role", role);
                        bundle.putStringArrayList("Ex_From", ex_from);
                        bundle.putStringArrayList("Ex_To", ex_to);
                        bundle.putStringArrayList("Salary_From_Lakh", sal_from_l);
                        bundle.putStringArrayList("Salary_From_Thousand", sal_from_t);
                        bundle.putStringArrayList("Sal_to_lakh", sal_to_l);
                        bundle.putStringArrayList("Sal_to_thousand", sal_to_t);
                        bundle.putStringArrayList("Country", country);
                        bundle.putStringArrayList("State", state);
                        bundle.putStringArrayList("City", city);
                        bundle.putStringArrayList("OCity", oCity);
                        bundle.putStringArrayList("Specs", specs);
                        bundle.putStringArrayList("Qualification", qualification);
                        bundle.putStringArrayList("Designation", designation);
                        bundle.putStringArrayList("CountryID", countryI);
                        bundle.putStringArrayList("StateID", stateI);
                        bundle.putStringArrayList("CityID", cityI);
                        bundle.putStringArrayList("IndustryID", industry_id);
                        bundle.putStringArrayList("AreaID", area_id);
                        bundle.putStringArrayList("RoleID", role_id);
                        bundle.putInt("Position", position);
                        intent.putExtras(bundle);
                        MainActivity.instance.finish();
                        startActivity(intent);
                        break;
                    case 1:
                        // delete
                        functional_area.remove(position);
                        role.remove(position);
                        industry.remove(position);
                        ex_from.remove(position);
                        ex_to.remove(position);
                        sal_from_l.remove(position);
                        sal_from_t.remove(position);
                        sal_to_l.remove(position);
                        sal_to_t.remove(position);
                        country.remove(position);
                        countryI.remove(position);
                        city.remove(position);
                        oCity.remove(position);
                        cityI.remove(position);
                        state.remove(position);
                        stateI.remove(position);
                        industry_id.remove(position);
                        role_id.remove(position);
                        area_id.remove(position);
                        qualification.remove(position);
                        designation.remove(position);
                        specs.remove(position);

                        // Home_fragment's static lists are emptied and then pointed at this
                        // screen's lists, so after a delete both hold the same list objects and
                        // later changes on either side are seen by the other.
                        Home_fragment.industry_id_list.clear();
                        Home_fragment.areaname_id_list.clear();
                        Home_fragment.role_id_list.clear();
                        Home_fragment.save_industry.clear();
                        Home_fragment.save_f_area.clear();
                        Home_fragment.save_role.clear();
                        Home_fragment.save_ex_from.clear();
                        Home_fragment.save_ex_to.clear();
                        Home_fragment.save_from_lacs.clear();
                        Home_fragment.save_from_thousand.clear();
                        Home_fragment.save_to_lacs.clear();
                        Home_fragment.save_to_thousand.clear();
                        Home_fragment.save_country.clear();
                        Home_fragment.save_state.clear();
                        Home_fragment.save_city.clear();
                        Home_fragment.save_oCity.clear();
                        Home_fragment.save_country_id.clear();
                        Home_fragment.save_state_id.clear();
                        Home_fragment.save_city_id.clear();
                        Home_fragment.save_specs.clear();
                        Home_fragment.save_qualification.clear();
                        Home_fragment.save_designation.clear();

                        Home_fragment.industry_id_list = industry_id;
                        Home_fragment.areaname_id_list = area_id;
                        Home_fragment.role_id_list = role_id;
                        Home_fragment.save_industry = industry;
                        Home_fragment.save_f_area = functional_area;
                        Home_fragment.save_role = role;
                        Home_fragment.save_ex_from = ex_from;
                        Home_fragment.save_ex_to = ex_to;
                        Home_fragment.save_from_lacs = sal_from_l;
                        Home_fragment.save_from_thousand = sal_from_t;
                        Home_fragment.save_to_lacs = sal_to_l;
                        Home_fragment.save_to_thousand = sal_to_t;
                        Home_fragment.save_country = country;
                        Home_fragment.save_state = state;
                        Home_fragment.save_city = city;
                        Home_fragment.save_oCity = oCity;
                        Home_fragment.save_country_id = countryI;
                        Home_fragment.save_state_id = stateI;
                        Home_fragment.save_city_id = cityI;
                        Home_fragment.save_specs = specs;
                        Home_fragment.save_qualification = qualification;
                        Home_fragment.save_designation = designation;


                        // A fresh adapter over the shortened industry list redraws the rows after
                        // the removal.
                        adapter = new List_Adapter(Preview_List.this, industry);
                        listView.setAdapter(adapter);
                        count_ind.setText(String.valueOf(industry_id.size()));
                        // Reset here just as the add-more button does.
                        Home_fragment.count = 0;
                        // The cart badge in MainActivity hides when nothing is left and otherwise
                        // shows the remaining count: deleting one of three requirements shows 2.
                        if (industry.size() == 0) {
                            MainActivity.cart_no.setVisibility(View.GONE);
                            MainActivity.cart_no.setText(String.valueOf(industry.size()));
                        } else {
                            MainActivity.cart_no.setText(String.valueOf(industry.size()));
                        }
                        break;
                }
                return false;
            }
        });

        // Returns to the requirement form with the saved lists untouched, unlike the default back
        // path, which clears them.
        addMore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset the requirement form before going back to it
                Home_fragment.E_functionalArea.setSelection(0);
                Home_fragment.E_role.setSelection(0);
                Home_fragment.E_industry.setSelection(0);
                Home_fragment.from_years.setText("");
                Home_fragment.to_years.setText("");
                Home_fragment.E_lacs.setSelection(0);
                Home_fragment.E_thousand.setSelection(0);
                Home_fragment.E_to_lacs.setSelection(0);
                Home_fragment.E_to_thousand.setSelection(0);

                // The country field is a text view set to the "Select" label rather than a spinner
                // reset by position.
                Home_fragment.E_country.setText("Select");
                Home_fragment.E_state.setSelection(0);
                Home_fragment.E_city.setSelection(0);
                Home_fragment.E_ocity.setText("");
                Home_fragment.qualification.setText("");
                Home_fragment.designation.setText("");
                Home_fragment.specs.setText("");
                // Resets Home_fragment's count and check flags before this screen closes.
                Home_fragment.count = 0;
                Home_fragment.check = false;
                finish();

            }
        });

        // Turns every requirement into one JSON object and starts the post chain, or shows a toast
        // when the cart is empty.
        postNow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Industry List", industry_id.toString());

                if (industry.size() > 0) {
                    // A new array on every click, so pressing post again after a failure sends the
                    // current list once instead of appending duplicates.
                    jsonArray = new JSONArray();
                    // Industry, role and area are sent by their ids and the location by the
                    // country, state and city id lists, while other city, qualification,
                    // designation and remark are sent as text.
                    for (int i = 0; i < industry.size(); i++) {
                        JSONObject jsontoPost = new JSONObject();
                        // A JSONException on any field stops filling that object, but the partly
                        // filled object is still added to the array below.
                        try {
                            jsontoPost.put("areaname", area_id.get(i));
                            jsontoPost.put("rolename", role_id.get(i));
                            jsontoPost.put("industryname", industry_id.get(i));
                            jsontoPost.put("country", countryI.get(i).toString());
                            jsontoPost.put("state", stateI.get(i).toString());
                            jsontoPost.put("city", cityI.get(i).toString());
                            jsontoPost.put("work_experience_from", ex_from.get(i).toString());
                            jsontoPost.put("work_experience_to", ex_to.get(i).toString());
                            jsontoPost.put("salary_scale_from", sal_from_l.get(i).toString());
                            jsontoPost.put("salary_in_from_thousand", sal_from_t.get(i).toString());
                            jsontoPost.put("salary_scale_to", sal_to_l.get(i).toString());
                            jsontoPost.put("salary_in_to_thousand", sal_to_t.get(i).toString());
                            jsontoPost.put("qualification", qualification.get(i).toString());
                            jsontoPost.put("designation", designation.get(i).toString());
                            jsontoPost.put("remark", specs.get(i).toString());
                            jsontoPost.put("other_city", oCity.get(i));
                            // Every object carries the fixed payment mode "pre" and the session id
                            // held statically by MainActivity.
                            jsontoPost.put("payment_mode", "pre");
                            jsontoPost.put("session_id", MainActivity.sessionIdtoPost);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsontoPost);
                    }
                    // A new task per click, because an AsyncTask instance can be executed only
                    // once.
                    AddAsync addAsync = new AddAsync();
                    addAsync.execute();
                } else {
                    Toast.makeText(Preview_List.this, "There are no requirements to post.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens ShowDetails with the name lists only, no id lists, plus the tapped position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Preview_List.this, ShowDetails.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("Functional_AreaL", functional_area);
                bundle.putStringArrayList("RoleL", role);
                bundle.putStringArrayList("IndustryL", industry);
                bundle.putStringArrayList("Ex_fromL", ex_from);
                bundle.putStringArrayList("Ex_toL", ex_to);
                bundle.putStringArrayList("Sal_from_LL", sal_from_l);
                bundle.putStringArrayList("Sal_from_TL", sal_from_t);
                bundle.putStringArrayList("Sal_to_LL", sal_to_l);
                bundle.putStringArrayList("Sal_to_TL", sal_to_t);
                bundle.putStringArrayList("CountryL", country);
                bundle.putStringArrayList("StateL", state);
                bundle.putStringArrayList("CityL", city);
                bundle.putStringArrayList("OCityL", oCity);
                bundle.putStringArrayList("QualificationL", qualification);
                bundle.putStringArrayList("DesignationL", designation);
                bundle.putStringArrayList("SpecsL", specs);
                bundle.putInt("Position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Only logs the lifecycle step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Industry", "onPause");
    }

    /**
     * Only logs the lifecycle step.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("Industry", "onStop");
    }

    @Override
    public void onBackPressed() {

        // When the launch extras carry an "ExitModes" string, leaving needs confirmation and the
        // lists are kept; otherwise the lists are cleared and the screen closes at once.
        if(bundle.getString("ExitModes") != null)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure want to exit resume database?");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Yes closes the screen without clearing any list.
                            finish();
                            dialog.dismiss();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }else{
            // clear empties the list objects in place, so any other holder of the same objects,
            // such as Home_fragment after a delete, also sees them empty.
            functional_area.clear();
            role.clear();
            industry.clear();
            ex_from.clear();
            ex_to.clear();
            sal_from_l.clear();
            sal_from_t.clear();
            sal_to_l.clear();
            sal_to_t.clear();
            country.clear();
            countryI.clear();
            city.clear();
            oCity.clear();
            cityI.clear();
            state.clear();
            stateI.clear();
            industry_id.clear();
            role_id.clear();
            area_id.clear();
            qualification.clear();
            designation.clear();
            specs.clear();
            finish();
        }


    }

    /**
     * First step of the post chain: sends the requirement array and, on success, hands off to
     * ViewPayment with the loading dialog still showing.
     */
    public class AddAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared field because ViewPayment is the one that
            // dismisses it when the post succeeds.
            loadingDialog1 = ProgressDialog.show(Preview_List.this, "Please wait", "Loading...");
            // drop the earlier reply so a failed post is not taken for this one's answer
            response_str = null;
        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The whole cart goes in one request rather than one request per requirement.
                HttpPost httpPost = new HttpPost("https://api.recruitment.example/api/request/addRecruitment");
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

                // The entire JSON array travels as a single URL-encoded form field named
                // "requirement".
                urlParameters.add(new BasicNameValuePair("requirement", jsonArray.toString()));

                Log.e("Response", "URLParameters" + urlParameters);
                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
                // Uses the HTTP client held statically by Login_Activity instead of creating a new
                // one.
                HttpResponse res = Login_Activity.client.execute(httpPost);
                // Reads the body line by line and joins the lines without newlines into one
                // string.
                BufferedReader rd = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("Response", "is" + response_str);
            // A missing or empty reply dismisses the dialog here, since no further step will run.
            if (response_str == null || response_str.equals("")) {
                loadingDialog1.dismiss();
                Toast.makeText(Preview_List.this, "Unable to post. Please RETRY!", Toast.LENGTH_LONG).show();
            } else {
                // Success is a plain substring test on the raw reply, not a JSON parse; the dialog
                // stays open because ViewPayment dismisses it.
                if (response_str.contains("success")) {
                    ViewPayment viewPayment = new ViewPayment();
                    viewPayment.execute();
                } else {
                    loadingDialog1.dismiss();
                    Toast.makeText(Preview_List.this, "Unable to post. Please RETRY!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Second step of the chain: loads the payment cart, parses totals and line items into the
     * shared fields, then opens the payment screen.
     */
    public class ViewPayment extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // the totals are set only by a cart reply that parses
            response_str = null;
            total = null;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The cart request is posted with no body.
                HttpPost httpPost = new HttpPost("https://api.recruitment.example/api/request/paymentCart");
                HttpResponse res = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();
                // Checks for an empty reply before trying to parse it as JSON.
                if (response_str == null || response_str.equals("")) {
                    Toast.makeText(Preview_List.this, "Network Error. Please retry!", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Log.e("Name is", "=");

                        try {
                            // The reply must be a JSON array whose last element is an object with
                            // the totals and whose earlier elements are arrays of line-item
                            // objects. A reply of length 3 gives item arrays at 0 and 1 and the
                            // totals at 2.
                            JSONArray payArray = new JSONArray(response_str);
                            Log.e("Array", "here " + payArray.toString());

                            // the last element holds the price totals
                            JSONObject price_obj = payArray.getJSONObject(payArray.length()-1);

                            // getString throws for a missing key, caught below; if grossTotalAmt
                            // is absent, or the last element is not an object, total stays null
                            // and onPostExecute shows the cart error.
                            total=price_obj.getString("grossTotalAmt");
                            tax=price_obj.getString("tax");
                            grand_total=price_obj.getString("grand_total");
                            extra_charges_name=price_obj.getString("extra_charges_name");
                            extra_charges_rs=price_obj.getString("extra_charges_rs");
                            extrachargesAmount=price_obj.getString("extrachargesAmount");
                            tax_total=price_obj.getString("tax_total");
                            extra_charge_total=price_obj.getString("extra_charge_total");

                            // The loop stops before the last element because that slot holds the
                            // totals object, not an item array.
                            for (int i = 0; i < payArray.length()-1; i++) {
                            JSONArray payArray_sub = payArray.getJSONArray(i);
                                Log.e("Array_sub", "count" + String.valueOf(i));
                            Log.e("Array_sub", "here " + payArray_sub.toString());

                            for (int j = 0; j < payArray_sub.length(); j++) {
                                JSONObject payObject = payArray_sub.getJSONObject(j);
                                String ind_name = payObject.getString("industry_name");
                                String price = payObject.getString("price");
                                String quantity = payObject.getString("resume_quantity");
                                jobRecId = payObject.getString("job_recruitment_id");
                                // The three pay_ lists are appended in step, one entry per line
                                // item across all sub-arrays, so index k in each describes the
                                // same item.
                                pay_ind_name.add(ind_name);
                                pay_price.add(price);
                                pay_resume_quant.add(quantity);
                            }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    } catch (Exception e) {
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
            // Dismissed in all three outcomes, as this is the last step of the chain.
            loadingDialog1.dismiss();
            Log.e("Response", "is " + response_str);
            // Without a reply the totals were never parsed, so no payment screen is opened.
            if (response_str == null || response_str.equals("")) {
                Toast.makeText(Preview_List.this, "Network error! Please try again.", Toast.LENGTH_LONG).show();
            } else if (total == null) {
                // an error reply or one without totals
                Toast.makeText(Preview_List.this, "Unable to load the cart. Please RETRY!", Toast.LENGTH_LONG).show();
            } else {
                // Sends the requirement role and area name lists with the cart's item names,
                // prices and quantities and each totals string to Payment_Activity.
                Intent intent = new Intent(Preview_List.this, Payment_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("Role", role);
                bundle.putStringArrayList("Area", functional_area);
                bundle.putStringArrayList("Resume", pay_resume_quant);
                bundle.putStringArrayList("Price", pay_price);
                bundle.putStringArrayList("Industry", pay_ind_name);
                bundle.putString("total", total);
                bundle.putString("tax", tax);
                bundle.putString("grand_total", grand_total);
                bundle.putString("extra_charges_name", extra_charges_name);
                bundle.putString("extra_charges_rs", extra_charges_rs);
                bundle.putString("extrachargesAmount", extrachargesAmount);
                bundle.putString("extra_charge_total", extra_charge_total);
                bundle.putString("tax_total", tax_total);
                intent.putExtras(bundle);
                Log.e("values bundle", bundle.toString());
                startActivity(intent);
                // Emptied after the hand-off so the next cart load starts from empty lists instead
                // of appending to this one's items.
                pay_ind_name.clear();
                pay_price.clear();
                pay_resume_quant.clear();
                // Closes the running MainActivity once the payment screen is on its way.
                MainActivity.instance.finish();
            }
        }
    }


}
