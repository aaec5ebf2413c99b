/*
 * Collects job preferences in a form and keeps each accepted form as one entry spread over
 * parallel static lists: index i of every save_* list and of the three *_id_list lists belongs to
 * the same entry. Industry, functional area, country, state and city choices come from server
 * calls in the inner AsyncTasks, chained by selection: an industry pick loads functional areas,
 * picking India loads states, and a state loads cities. Add More appends an entry and clears the
 * form, and Continue appends at most once and opens Preview_List with every list in a Bundle.
 * Save, shown only when arguments are passed, replaces the entry at the passed position.
 */
package com.vallenix.consultancy.biodataworld.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.activities.Preview_List;
import com.vallenix.consultancy.biodataworld.adapters.SpinnerAdaptar;
import com.vallenix.consultancy.biodataworld.utilities.MultiSelectionSpinner;
import com.vallenix.consultancy.biodataworld.utilities.MultiSelectionSpinner1;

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

public class Home_fragment extends Fragment {
    public static EditText E_ocity;
    public static MultiSelectionSpinner  E_functionalArea;
    public static MultiSelectionSpinner1  E_role;
    /**
     * Views are held in static fields, so the listeners, the inner tasks and other classes reach
     * the views of the most recently created view; each onCreateView binds them again.
     */
    public static Spinner E_industry, E_lacs, E_thousand, E_to_lacs, E_to_thousand, E_city, E_state;
    public static TextView E_country;
    public static EditText qualification, designation, specs, from_years, to_years;
    /**
     * Progress dialog of IndustryAsync, kept on the fragment; the other loader tasks keep their
     * dialog in a field of the task itself.
     */
    public Dialog loadingDialogI;

    /**
     * Set by continue_snippet after it stores the form and cleared by Add More; while it is true,
     * Add More clears the form without storing it again, so one filled form does not become two
     * entries.
     */
    public static boolean check=false;
    /**
     * How often continue_snippet stored the current form; it stores only while this is 0, and Add
     * More sets it back to 0 when it clears the form.
     */
    public static int count=0;

    ImageView btn_search;
    public static AutoCompleteTextView search_editText;
    AlertDialog alertDialog;
    View dialogView;
    LayoutInflater inflater;
    ListView list_country_lv;
    /**
     * Per-entry id strings, parallel to the save_* lists: comma-joined functional area indices,
     * comma-joined values from MultiSelectionSpinner1.roleList, and the industry spinner row. The
     * size of industry_id_list is used as the number of stored entries.
     */
    public static ArrayList<String> areaname_id_list,role_id_list, industry_id_list;
    /**
     * Item lists behind the spinners and the country dialog. Row 0 holds a placeholder ("Select",
     * "Lacs" or "Thousand") that the validation chains compare the selected text against, so real
     * choices start at index 1.
     */
    public static List<String> industry, role, country, state, city, lacs, thousand;
    public static List<String> fun_area_sel_id;
    /**
     * One list per form field; with the three id lists they form a table of entries, so every add,
     * insert or remove has to touch all of them at the same index or the later entries fall out of
     * line.
     */
    public static ArrayList<String> save_f_area, save_role, save_industry, save_ex_from, save_ex_to,
            save_from_lacs, save_from_thousand, save_to_lacs, save_to_thousand, save_country, save_state,
            save_city, save_oCity, save_qualification, save_designation, save_specs,
             save_country_id, save_state_id, save_city_id;

    /**
     * Items of the functional area multi-selection spinner; FunctionalArea refills it from index 1
     * and keeps "Select" at 0.
     */
    public static List<String> functional_Area;

    ArrayAdapter<String> dataAdapter2;
    public String response_str;
    ArrayList<String> areaname_child, role_child,industry_child;
    /**
     * Row picked in the industry spinner, stored as the entry's industry id; going back to row 0
     * leaves the previous value in place.
     */
    int industry_id;

    /**
     * Reused builders for the comma-joined id strings; each build starts with setLength(0) so text
     * from the previous entry does not carry over.
     */
    StringBuffer areaNametoPost=new StringBuffer();
    StringBuffer roletoPost=new StringBuffer();
    StringBuffer industrytoPost=new StringBuffer();
    /**
     * Rows picked in the country list, state spinner and city spinner; they are stored as ids and
     * sent as country_id and state_id. position is the index of the entry edited in Save mode, 0
     * unless the arguments give one.
     */
    int position_country, position_state, position_city ,position = 0;
    /**
     * String copies of the country and state rows, written in onPreExecute of StateAsync and
     * CityAsync and read by their background posts.
     */
    String position_str_state, position_str_country;

    Bundle bundle;
    /**
     * True after a country was picked through the search box, when the dialog list is cut down to
     * one row; the list click handler then keeps the searched index instead of the tapped row,
     * which is 0 in that one-row list.
     */
    boolean searched = false;
    SpinnerAdaptar adaptarSpinner;
    Button continue_btn, add_more, save_btn;

    /**
     * Returns a fragment without arguments, so getArguments gives null and onCreateView shows the
     * add-mode buttons; the context parameter is not read.
     */
    public static Fragment newInstance(Context context) {
        Home_fragment f = new Home_fragment();
        return f;
    }

    /**
     * Builds the form: binds the views, creates the placeholder lists and adapters, starts the
     * industry load, and picks add mode or Save mode from the arguments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.home_fragment, null);
        bundle= getArguments();
        // Every view creation replaces all the static lists, so entries kept by an earlier view
        // are dropped unless the arguments hand them back below.
        industry_id_list=new ArrayList<>();
        role_id_list=new ArrayList<>();
        areaname_id_list=new ArrayList<>();
        // Current selections
        functional_Area = new ArrayList<>();
        // Each list gets its placeholder at index 0 before any adapter sees it; the button
        // handlers compare selected text against these exact strings.
        functional_Area.add(0, "Select");
        fun_area_sel_id = new ArrayList<>();
        role = new ArrayList<>();
        role.add(0, "Select");
        industry = new ArrayList<>();
        industry.add(0, "Select");
        country = new ArrayList<>();
        country.add(0, "Select");
        state = new ArrayList<>();
        state.add(0, "Select");
        city = new ArrayList<>();
        city.add(0, "Select");
        lacs = new ArrayList<>();
        lacs.add(0, "Lacs");
        thousand = new ArrayList<>();
        thousand.add(0, "Thousand");

        // Saved entries

        save_f_area = new ArrayList<>();
        save_role = new ArrayList<>();
        save_industry = new ArrayList<>();
        save_ex_from = new ArrayList<>();
        save_ex_to = new ArrayList<>();
        save_from_lacs = new ArrayList<>();
        save_from_thousand = new ArrayList<>();
        save_to_lacs = new ArrayList<>();
        save_to_thousand = new ArrayList<>();
        save_country = new ArrayList<>();
        save_state = new ArrayList<>();
        save_city = new ArrayList<>();
        save_oCity = new ArrayList<>();
        save_qualification = new ArrayList<>();
        save_designation = new ArrayList<>();
        save_specs = new ArrayList<>();
        save_city_id = new ArrayList<>();
        save_state_id = new ArrayList<>();
        save_country_id = new ArrayList<>();

        qualification = (EditText) rootView.findViewById(R.id.E_qualification);
        designation = (EditText) rootView.findViewById(R.id.E_designation);
        specs = (EditText) rootView.findViewById(R.id.E_specs);

        from_years = (EditText) rootView.findViewById(R.id.E_from_years);
        to_years = (EditText) rootView.findViewById(R.id.E_to_years);
        E_ocity = (EditText) rootView.findViewById(R.id.E_oCity);

        E_functionalArea = (MultiSelectionSpinner) rootView.findViewById(R.id.E_FunctionalArea);
        E_role = (MultiSelectionSpinner1) rootView.findViewById(R.id.E_Role);
        E_industry = (Spinner) rootView.findViewById(R.id.E_Industry);
        E_lacs = (Spinner) rootView.findViewById(R.id.E_Lacs);
        E_thousand = (Spinner) rootView.findViewById(R.id.E_thousand);
        E_to_lacs = (Spinner) rootView.findViewById(R.id.E_to_Lacs);
        E_to_thousand = (Spinner) rootView.findViewById(R.id.E_to_thousand);
        E_country = (TextView) rootView.findViewById(R.id.E_country);
        E_state = (Spinner) rootView.findViewById(R.id.E_state);
        E_city = (Spinner) rootView.findViewById(R.id.E_city);
        continue_btn = (Button) rootView.findViewById(R.id.continue_btn);
        add_more = (Button) rootView.findViewById(R.id.add_more);
        save_btn = (Button) rootView.findViewById(R.id.save_btn);

        // Role and functional area spinners start with only the "Select" row; the areas are filled
        // once an industry is chosen.
        E_role.setItems_R(role);
        E_functionalArea.setItems(functional_Area);
        dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, industry);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        E_industry.setAdapter(dataAdapter2);
        // Starts the industry load. Its onPostExecute runs on the UI thread after this method has
        // returned, swaps in a new industry adapter and also resets state, city and country to
        // their placeholders.
        new IndustryAsync().execute();


        // Lacs rows: the placeholder, then "0" to "50", 52 rows in all, so row n+1 holds n lacs.
        for (int i = 0; i <= 50; i++) {
            lacs.add(String.valueOf(i));
        }
        // Thousand rows: the placeholder, then "0", "10", ..., "90", 11 rows in all; row 1 is "0",
        // which the button handlers pick when the placeholder is still shown.
        for (int i = 0; i < 100; i++) {
            if (i % 10 == 0) {
                thousand.add(String.valueOf(i));
            }
        }
        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lacs);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        E_lacs.setAdapter(dataAdapter5);

        ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, thousand);
        dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        E_thousand.setAdapter(dataAdapter6);

        // The from and to spinners share the same lacs and thousand list objects, so a change to
        // either list shows in both spinners.
        ArrayAdapter<String> dataAdapter7 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lacs);
        dataAdapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        E_to_lacs.setAdapter(dataAdapter7);

        ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, thousand);
        dataAdapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        E_to_thousand.setAdapter(dataAdapter8);

        // Arguments mean Save mode, where one stored entry is edited. The saved lists from the
        // bundle replace the ones just created, and Position names the index to replace; getInt
        // gives 0 when the key is absent.
        if(bundle!=null){
            add_more.setVisibility(View.GONE);
            continue_btn.setVisibility(View.GONE);
            save_btn.setVisibility(View.VISIBLE);
            // MainActivity.cart is hidden while editing; its click handler is attached in
            // onResume.
            MainActivity.cart.setVisibility(View.GONE);

            save_industry=bundle.getStringArrayList("Industry");
            save_f_area=bundle.getStringArrayList("Area");
            save_role=bundle.getStringArrayList("Role");
            save_ex_from=bundle.getStringArrayList("Ex_From");
            save_ex_to=bundle.getStringArrayList("Ex_To");
            save_from_lacs=bundle.getStringArrayList("Salary_From_Lakh");
            save_from_thousand=bundle.getStringArrayList("Salary_From_Thousand");
            save_to_lacs=bundle.getStringArrayList("Sal_to_lakh");
            save_to_thousand=bundle.getStringArrayList("Sal_to_thousand");
            save_country=bundle.getStringArrayList("Country");
            save_state=bundle.getStringArrayList("State");
            save_city=bundle.getStringArrayList("City");
            save_oCity=bundle.getStringArrayList("OCity");
            save_qualification=bundle.getStringArrayList("Qualification");
            save_designation=bundle.getStringArrayList("Designation");
            save_specs=bundle.getStringArrayList("Specs");

            save_country_id=bundle.getStringArrayList("CountryID");
            save_state_id=bundle.getStringArrayList("StateID");
            save_city_id=bundle.getStringArrayList("CityID");

            // Save later removes index position from these three lists and from each save_* list,
            // so every list taken from the bundle needs an element at that index.
            industry_id_list=bundle.getStringArrayList("IndustryID");
            areaname_id_list=bundle.getStringArrayList("AreaID");
            role_id_list=bundle.getStringArrayList("RoleID");
            position=bundle.getInt("Position");
        }
        else{
            // Without arguments the form adds entries: Add More and Continue are shown and Save is
            // hidden.
            add_more.setVisibility(View.VISIBLE);
            continue_btn.setVisibility(View.VISIBLE);
            save_btn.setVisibility(View.GONE);
            MainActivity.cart.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Attaches the click and selection handlers each time the fragment resumes; each
     * set...Listener call replaces the earlier listener, so handlers do not pile up. They read the
     * static views and lists, so they work on whatever onCreateView created or took from the
     * arguments.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Save mode: validates the form like Add More, then writes it over the entry at position
        // in all 22 lists and opens a new Preview_List with them.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched thousand spinner is moved to row 1, "0", so the checks accept it
                // and checkGreaterSalary can parse it; the lacs placeholders are not defaulted and
                // stop the chain instead.
                if (E_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_thousand.setSelection(1);
                }
                if (E_to_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_to_thousand.setSelection(1);
                }
                // Checks run in order; the first failure shows its message and nothing is stored.
                // checkGreaterSalary runs last, after both lacs placeholders are ruled out,
                // because Integer.valueOf on "Lacs" would throw NumberFormatException.
                if (E_industry.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Industry", Toast.LENGTH_LONG).show();
                } else if (E_functionalArea.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Functional Area", Toast.LENGTH_LONG).show();
                } else if (E_role.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Functional Role", Toast.LENGTH_LONG).show();
                } else if (from_years.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                } else if (to_years.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                } else if (E_lacs.getSelectedItem().toString().equals("Lacs")) {
                    Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                } else if (E_to_lacs.getSelectedItem().toString().equals("Lacs")) {
                    Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                } else if (E_country.getText().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_LONG).show();
                } else if ((E_state.getSelectedItem().toString().equals("Select")) && E_state.isEnabled() == true) {
                    // Reached only while the state spinner is enabled; the country dialog enables
                    // it for India and disables it for other countries.
                    Toast.makeText(getActivity(), "Select State", Toast.LENGTH_LONG).show();
                } else if ((E_city.getSelectedItem().toString().equals("Select")) && E_city.isEnabled() == true) {
                    Toast.makeText(getActivity(), "Select City", Toast.LENGTH_LONG).show();
                } else if ((E_state.isEnabled() == false && E_city.isEnabled() == false) && (E_ocity.getText().toString().equals(""))) {

                    // Reached when both place spinners are disabled, so the other city text is the
                    // only place given and must not be empty.
                    Toast.makeText(getActivity(), "Mention your city in Other City section!", Toast.LENGTH_LONG).show();

                }
                else if (checkGreaterSalary() == false) {
                    Toast.makeText(getActivity(), "To Salary cannot be smaller/equal than From Salary!", Toast.LENGTH_LONG).show();

                } else {

                    // Replace the entry being edited at the same position
                    save_f_area.remove(position);
                    save_role.remove(position);
                    save_industry.remove(position);
                    save_ex_from.remove(position);
                    save_ex_to.remove(position);
                    save_from_lacs.remove(position);
                    save_from_thousand.remove(position);
                    save_to_lacs.remove(position);
                    save_to_thousand.remove(position);
                    save_country.remove(position);
                    save_state.remove(position);
                    save_city.remove(position);
                    save_oCity.remove(position);
                    save_qualification.remove(position);
                    save_designation.remove(position);
                    save_specs.remove(position);
                    save_city_id.remove(position);
                    save_state_id.remove(position);
                    save_country_id.remove(position);
                    industry_id_list.remove(position);
                    areaname_id_list.remove(position);
                    role_id_list.remove(position);


                    // Inserting at the index just removed keeps the edited entry in its place:
                    // with 3 entries and position 1, each list first drops to 2 elements and then
                    // gets the new value back at index 1.
                    save_f_area.add(position, E_functionalArea.getSelectedItem().toString());
                    save_role.add(position, E_role.getSelectedItem().toString());
                    save_industry.add(position, E_industry.getSelectedItem().toString());
                    save_ex_from.add(position, from_years.getText().toString());
                    save_ex_to.add(position, to_years.getText().toString());
                    save_from_lacs.add(position, E_lacs.getSelectedItem().toString());
                    save_from_thousand.add(position, E_thousand.getSelectedItem().toString());
                    save_to_lacs.add(position, E_to_lacs.getSelectedItem().toString());
                    save_to_thousand.add(position, E_to_thousand.getSelectedItem().toString());
                    save_country.add(position, E_country.getText().toString());
                    // Disabled spinners, used for countries other than India, are stored as "N/A".
                    save_state.add(position, E_state.isEnabled() ? E_state.getSelectedItem().toString() : "N/A");
                    save_city.add(position, E_city.isEnabled() ? E_city.getSelectedItem().toString() : "N/A");

                    if (E_ocity.getText().toString().equals("")) {
                        save_oCity.add(position, "");
                    } else {
                        save_oCity.add(position, E_ocity.getText().toString());
                    }
                    // In Save mode empty qualification, designation and specs are kept as empty
                    // strings, while Add More and continue_snippet store "N/A" for them.
                    save_qualification.add(position, qualification.getText().toString());
                    save_designation.add(position, designation.getText().toString());
                    save_specs.add(position, specs.getText().toString());
                    // The stored ids are spinner positions, not values read from the server. 0 is
                    // the "Select" row, so a real choice is 1 or higher; outside India they are empty.
                    save_city_id.add(position, E_city.isEnabled() ? String.valueOf(position_city) : "");
                    save_state_id.add(position, E_state.isEnabled() ? String.valueOf(position_state) : "");
                    save_country_id.add(position, String.valueOf(position_country));


                    // Joins the selected indices of the functional area spinner with commas,
                    // skipping the comma after the last one; indices 2 and 5 give "2,5", a single
                    // index 7 gives "7".
                    areaNametoPost.setLength(0);
                    for(int a=0; a<E_functionalArea.getSelectedIndicies().size(); a++){
                        areaNametoPost.append(E_functionalArea.getSelectedIndicies().get(a));
                        if(a!=E_functionalArea.getSelectedIndicies().size()-1){
                            areaNametoPost.append(",");
                        }
                    }

                    areaname_id_list.add(position,areaNametoPost.toString());
                    // Role ids are read from the static roleList of MultiSelectionSpinner1 rather
                    // than from E_role, and joined the same way.
                    role_child=MultiSelectionSpinner1.roleList;
                    roletoPost.setLength(0);
                    for(int b=0; b<role_child.size(); b++){
                        roletoPost.append(role_child.get(b));
                        if(b!=role_child.size()-1){
                            roletoPost.append(",");
                        }
                    }

                    role_id_list.add(position,roletoPost.toString());

                    // The industry id is the industry spinner row, so the third industry below
                    // "Select" is stored as "3".
                    industry_id_list.add(position,String.valueOf(industry_id));
                    Intent intent = new Intent(getActivity(), Preview_List.class);
                    Bundle bundle = new Bundle();
                    // The same keys are written by continue_snippet and by the cart handler, so
                    // Preview_List gets the same bundle layout from all three paths.
                    bundle.putStringArrayList("Functional_AreaL", save_f_area);
                    bundle.putStringArrayList("RoleL", save_role);
                    bundle.putStringArrayList("IndustryL", save_industry);
                    bundle.putStringArrayList("Ex_fromL", save_ex_from);
                    bundle.putStringArrayList("Ex_toL", save_ex_to);
                    bundle.putStringArrayList("Sal_from_LL", save_from_lacs);
                    bundle.putStringArrayList("Sal_from_TL", save_from_thousand);
                    bundle.putStringArrayList("Sal_to_LL", save_to_lacs);
                    bundle.putStringArrayList("Sal_to_TL", save_to_thousand);
                    bundle.putStringArrayList("CountryL", save_country);
                    bundle.putStringArrayList("StateL", save_state);
                    bundle.putStringArrayList("CityL", save_city);
                    bundle.putStringArrayList("OCityL", save_oCity);
                    bundle.putStringArrayList("QualificationL",save_qualification);
                    bundle.putStringArrayList("DesignationL", save_designation);
                    bundle.putStringArrayList("SpecsL",save_specs);

                    bundle.putStringArrayList("Country_idL", save_country_id);
                    bundle.putStringArrayList("State_idL", save_state_id);
                    bundle.putStringArrayList("City_idL", save_city_id);

                    bundle.putStringArrayList("IndustryId", industry_id_list);
                    bundle.putStringArrayList("AreaId", areaname_id_list);
                    bundle.putStringArrayList("RoleId", role_id_list);

                    // Only the Save path adds the ExitModes key.
                    bundle.putString("ExitModes","ExitModes");

                    // Finishes the Preview_List held in its static instance before a new one is
                    // started with the edited lists.
                    Preview_List.instance.finish();

                    intent.putExtras(bundle);
                    // After Save the fragment shows the add-mode buttons again and the cart count
                    // is set from the number of entries.
                    add_more.setVisibility(View.VISIBLE);
                    continue_btn.setVisibility(View.VISIBLE);
                    save_btn.setVisibility(View.GONE);
                    MainActivity.cart.setVisibility(View.VISIBLE);
                    MainActivity.cart_no.setVisibility(View.VISIBLE);
                    if(save_industry.size()==0){
                        MainActivity.cart_no.setText(String.valueOf(save_industry.size()));
                    }
                    else {
                        MainActivity.cart_no.setText(String.valueOf(save_industry.size()));
                    }
                    Log.e("State Resumed IN", String.valueOf(save_industry.size()));

                    startActivity(intent);
                }
            }
        });

        // Each tap reloads the countries: the list is cleared first because CountryAsync adds
        // "Select" and every name to it again, which would otherwise repeat them.
        E_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country.clear();
                // a search left from a dialog closed without a tap does not carry over
                searched = false;

                new CountryAsync().execute();

            }
        });
        // A state row above 0 loads its cities; row 0 puts the city spinner back to just "Select".
        E_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter here shadows the field holding the edited entry's index
                // and is the state row. It is stored before CityAsync starts, since that task
                // copies it in onPreExecute and sends it as state_id.
                position_state = position;
                if (position > 0) {


                    new CityAsync().execute();
                } else {
                    // The city list is cleared in place and a new adapter set so the spinner shows
                    // only the placeholder again.
                    city.clear();
                    city.add(0, "Select");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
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
                // Only records the row; it becomes the city id when the form is stored.
                position_city = position;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        E_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 does nothing, so industry_id keeps the last real choice; a row above 0
                // becomes the industry id and reloads the functional areas.
                if (position > 0) {
                    industry_id=position;
                    new FunctionalArea().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Validates like Save, then appends the form as a new entry unless continue_snippet
        // already stored it, and in both cases clears the form for the next entry.
        add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (E_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_thousand.setSelection(1);
                }
                if (E_to_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_to_thousand.setSelection(1);
                }
                if (E_industry.getSelectedItem().toString().equals("Select") ) {
                    Toast.makeText(getActivity(), "Select Industry", Toast.LENGTH_LONG).show();
                } else if (E_functionalArea.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Functional Area", Toast.LENGTH_LONG).show();
                } else if (E_role.getSelectedItem().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Functional Role", Toast.LENGTH_LONG).show();
                } else if (from_years.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                } else if (to_years.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                } else if (E_lacs.getSelectedItem().toString().equals("Lacs")) {
                    Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                } else if (E_to_lacs.getSelectedItem().toString().equals("Lacs")) {
                    Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                } else if (E_country.getText().toString().equals("Select")) {
                    Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_LONG).show();
                } else if ((E_state.getSelectedItem().toString().equals("Select")) && E_state.isEnabled() == true) {
                    Toast.makeText(getActivity(), "Select a state!", Toast.LENGTH_LONG).show();
                } else if ((E_city.getSelectedItem().toString().equals("Select")) && E_city.isEnabled() == true) {
                    Toast.makeText(getActivity(), "Select a city!", Toast.LENGTH_LONG).show();
                } else if ((E_state.isEnabled() == false && E_city.isEnabled() == false) && (E_ocity.getText().toString().equals(""))) {

                    Toast.makeText(getActivity(), "Mention your city in Other City section!", Toast.LENGTH_LONG).show();

                } else if (checkGreaterSalary() == false) {

                    Toast.makeText(getActivity(), "To Salary cannot be smaller/equal than From Salary!", Toast.LENGTH_LONG).show();

                } else {
                    // check is true when Continue stored this form already; then only the count
                    // update and the reset below run.
                    if(check==false) {


                            areaNametoPost.setLength(0);
                            for(int a=0; a<E_functionalArea.getSelectedIndicies().size(); a++){
                                areaNametoPost.append(E_functionalArea.getSelectedIndicies().get(a));
                                if(a!=E_functionalArea.getSelectedIndicies().size()-1){
                                    areaNametoPost.append(",");
                                }
                            }

                            // Each list gets its element at the end, so the new entry has the same
                            // index, size minus one, in all of them.
                            areaname_id_list.add(areaNametoPost.toString());
                            role_child=MultiSelectionSpinner1.roleList;
                            roletoPost.setLength(0);
                            for(int b=0; b<role_child.size(); b++){
                                roletoPost.append(role_child.get(b));
                                if(b!=role_child.size()-1){
                                    roletoPost.append(",");
                                }
                            }

                            role_id_list.add(roletoPost.toString());

                            industry_id_list.add(String.valueOf(industry_id));
                        save_f_area.add(E_functionalArea.getSelectedItem().toString());
                        save_role.add(E_role.getSelectedItem().toString());
                        save_industry.add(E_industry.getSelectedItem().toString());
                        save_ex_from.add(from_years.getText().toString());
                        save_ex_to.add(to_years.getText().toString());
                        save_from_lacs.add(E_lacs.getSelectedItem().toString());
                        save_from_thousand.add(E_thousand.getSelectedItem().toString());
                        save_to_lacs.add(E_to_lacs.getSelectedItem().toString());
                        save_to_thousand.add(E_to_thousand.getSelectedItem().toString());
                        save_country.add(E_country.getText().toString());
                        save_state.add(E_state.isEnabled() ? E_state.getSelectedItem().toString() : "N/A");
                        save_city.add(E_city.isEnabled() ? E_city.getSelectedItem().toString() : "N/A");
                        if (E_ocity.getText().toString().equals("")) {
                            save_oCity.add("");
                        } else {
                            save_oCity.add(E_ocity.getText().toString());
                        }

                        // Empty optional text fields are stored as "N/A".
                        if (qualification.getText().toString().equals("")) {
                            save_qualification.add("N/A");
                        } else {
                            save_qualification.add(qualification.getText().toString());
                        }
                        if (designation.getText().toString().equals("")) {
                            save_designation.add("N/A");
                        } else {
                            save_designation.add(designation.getText().toString());
                        }
                        if (specs.getText().toString().equals("")) {
                            save_specs.add("N/A");
                        } else {
                            save_specs.add(specs.getText().toString());
                        }
                        save_city_id.add(E_city.isEnabled() ? String.valueOf(position_city) : "");
                        save_state_id.add(E_state.isEnabled() ? String.valueOf(position_state) : "");
                        save_country_id.add(String.valueOf(position_country));



                    }
                          // The count shown comes from industry_id_list, which has one element per
                          // entry.
                          MainActivity.cart_no.setVisibility(View.VISIBLE);
                        MainActivity.cart_no.setText(String.valueOf(industry_id_list.size()));



                    // Puts the form back to its placeholders for the next entry: the
                    // multi-selection spinners get their item lists again, the other spinners go
                    // to row 0 and the texts are emptied.
                    E_functionalArea.setItems(functional_Area);
                    E_role.setItems_R(role);
                    E_industry.setSelection(0);
                    from_years.setText("");
                    to_years.setText("");
                    E_lacs.setSelection(0);
                    E_thousand.setSelection(0);
                    E_to_lacs.setSelection(0);
                    E_to_thousand.setSelection(0);
                    // Country goes back to "Select"; the state and city spinners keep their
                    // enabled state until the next country pick.
                    E_country.setText("Select");
                    E_state.setSelection(0);
                    E_city.setSelection(0);
                    E_ocity.setText("");
                    qualification.setText("");
                    designation.setText("");
                    specs.setText("");

                    // Clearing both lets either button store the next form.
                    count = 0;
                    check=false;
                }

            }
        });

        // Opens the preview. With no stored entry the form has to pass the full check first; with
        // entries stored, continue_snippet decides whether the current form is added.
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "0" default as in Save; continue_snippet depends on it because it also
                // rejects the thousand placeholders.
                if (E_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_thousand.setSelection(1);
                }
                if (E_to_thousand.getSelectedItem().toString().equals("Thousand")) {
                    E_to_thousand.setSelection(1);
                }


                    // With no saved entries, the current form must pass validation before the
                    // preview opens. With saved entries, Continue goes straight on.
                    // continue_snippet stores the form only if its required fields are filled and
                    // its place and salary pass, and opens the preview unless these fail.
                    if(industry_id_list.size()<1){

                        // Same order of checks as Save and Add More, ending with
                        // checkGreaterSalary once both lacs spinners hold numbers.
                        if (E_industry.getSelectedItem().toString().equals("Select") ) {
                            Toast.makeText(getActivity(), "Select Industry", Toast.LENGTH_LONG).show();
                        } else if (E_functionalArea.getSelectedItem().toString().equals("Select")) {
                            Toast.makeText(getActivity(), "Select Functional Area", Toast.LENGTH_LONG).show();
                        } else if (E_role.getSelectedItem().toString().equals("Select")) {
                            Toast.makeText(getActivity(), "Select Functional Role", Toast.LENGTH_LONG).show();
                        } else if (from_years.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                        } else if (to_years.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "Experience is not mentioned", Toast.LENGTH_LONG).show();
                        } else if (E_lacs.getSelectedItem().toString().equals("Lacs")) {
                            Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                        } else if (E_to_lacs.getSelectedItem().toString().equals("Lacs")) {
                            Toast.makeText(getActivity(), "Select Annual Salary", Toast.LENGTH_LONG).show();
                        } else if (E_country.getText().toString().equals("Select")) {
                            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_LONG).show();
                        } else if ((E_state.getSelectedItem().toString().equals("Select")) && E_state.isEnabled() == true) {
                            Toast.makeText(getActivity(), "Select a state!", Toast.LENGTH_LONG).show();
                        } else if ((E_city.getSelectedItem().toString().equals("Select")) && E_city.isEnabled() == true) {
                            Toast.makeText(getActivity(), "Select a city!", Toast.LENGTH_LONG).show();
                        } else if ((E_state.isEnabled() == false && E_city.isEnabled() == false) && (E_ocity.getText().toString().equals(""))) {

                            Toast.makeText(getActivity(), "Mention your city in Other City section!", Toast.LENGTH_LONG).show();

                        } else if (checkGreaterSalary() == false) {

                            Toast.makeText(getActivity(), "To Salary cannot be smaller/equal than From Salary!", Toast.LENGTH_LONG).show();

                        }

                        else {

                            // Reached only with a fully valid form, so continue_snippet stores it
                            // and opens the preview.
                            continue_snippet();
                        }
                    }
                    else{
                        // With entries stored the form may be partly filled; continue_snippet then
                        // opens the preview without storing it.
                        continue_snippet();
                    }



            }
        });




        // Opens the preview with the stored entries only, without reading the form; nothing opens
        // while no entry exists.
        MainActivity.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // industry_id_list size is the entry count here too.
                if(industry_id_list.size()<1){
                    Toast.makeText(getActivity(), "Cart is empty!", Toast.LENGTH_LONG).show();
                }
                else {

                    Intent intent = new Intent(getActivity(), Preview_List.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("Functional_AreaL", save_f_area);
                    bundle.putStringArrayList("RoleL", save_role);
                    bundle.putStringArrayList("IndustryL", save_industry);
                    bundle.putStringArrayList("Ex_fromL", save_ex_from);
                    bundle.putStringArrayList("Ex_toL", save_ex_to);
                    bundle.putStringArrayList("Sal_from_LL", save_from_lacs);
                    bundle.putStringArrayList("Sal_from_TL", save_from_thousand);
                    bundle.putStringArrayList("Sal_to_LL", save_to_lacs);
                    bundle.putStringArrayList("Sal_to_TL", save_to_thousand);
                    bundle.putStringArrayList("CountryL", save_country);
                    bundle.putStringArrayList("StateL", save_state);
                    bundle.putStringArrayList("CityL", save_city);
                    bundle.putStringArrayList("OCityL", save_oCity);
                    bundle.putStringArrayList("QualificationL",save_qualification);
                    bundle.putStringArrayList("DesignationL", save_designation);
                    bundle.putStringArrayList("SpecsL",save_specs);

                    bundle.putStringArrayList("Country_idL", save_country_id);
                    bundle.putStringArrayList("State_idL", save_state_id);
                    bundle.putStringArrayList("City_idL", save_city_id);

                    bundle.putStringArrayList("IndustryId", industry_id_list);
                    bundle.putStringArrayList("AreaId", areaname_id_list);
                    bundle.putStringArrayList("RoleId", role_id_list);
                    Log.e("Industry Home",save_industry.toString());

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stores the current form as a new entry once, when the required fields are set and state,
     * city, other city and salary pass their checks, then opens Preview_List with all parallel
     * lists. A form that fails those checks shows why and stays open. The thousand spinners are
     * tested against their placeholder here too. Callers set them to "0" first, so only lacs,
     * texts and country decide whether the form is stored.
     */
    public void continue_snippet() {
        // Required fields set: the form can be stored. If any is unset, nothing is stored and the
        // code after this block still opens the preview with the entries saved so far.
        if (!E_functionalArea.getSelectedItem().toString().equals("Select")
                && !E_role.getSelectedItem().toString().equals("Select")
                && !E_industry.getSelectedItem().toString().equals("Select")
                && !from_years.getText().toString().equals("")
                && !to_years.getText().toString().equals("")
                && !E_lacs.getSelectedItem().toString().equals("Lacs")
                && !E_thousand.getSelectedItem().toString().equals("Thousand")
                && !E_to_lacs.getSelectedItem().toString().equals("Lacs")
                && !E_to_thousand.getSelectedItem().toString().equals("Thousand")
                && !E_country.getText().toString().equals("Select")) {
            Log.e("Inside","true");


            // The current form is stored only once until the form is reset
            if(count==0) {
                // Continue skips these checks when entries are saved already
                if ((E_state.getSelectedItem().toString().equals("Select")) && E_state.isEnabled() == true) {
                    // Each failed place or salary check returns before anything is stored and
                    // before the preview opens.
                    Toast.makeText(getActivity(), "Select a state!", Toast.LENGTH_LONG).show();
                    return;
                } else if ((E_city.getSelectedItem().toString().equals("Select")) && E_city.isEnabled() == true) {
                    Toast.makeText(getActivity(), "Select a city!", Toast.LENGTH_LONG).show();
                    return;
                } else if ((E_state.isEnabled() == false && E_city.isEnabled() == false) && (E_ocity.getText().toString().equals(""))) {
                    Toast.makeText(getActivity(), "Mention your city in Other City section!", Toast.LENGTH_LONG).show();
                    return;
                } else if (checkGreaterSalary() == false) {
                    Toast.makeText(getActivity(), "To Salary cannot be smaller/equal than From Salary!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Every list gets one element at the end, so the new entry sits at index size
                // minus one in all of them.
                save_f_area.add(E_functionalArea.getSelectedItem().toString());
                save_role.add(E_role.getSelectedItem().toString());
                save_industry.add(E_industry.getSelectedItem().toString());
                save_ex_from.add(from_years.getText().toString());
                save_ex_to.add(to_years.getText().toString());
                save_from_lacs.add(E_lacs.getSelectedItem().toString());
                save_from_thousand.add(E_thousand.getSelectedItem().toString());
                save_to_lacs.add(E_to_lacs.getSelectedItem().toString());
                save_to_thousand.add(E_to_thousand.getSelectedItem().toString());
                save_country.add(E_country.getText().toString());

                // Outside India the state name is "N/A" and its id empty, the same values Add More
                // stores.
                if (E_state.isEnabled() == false) {
                    save_state.add("N/A");
                    save_state_id.add("");
                } else {
                    save_state.add(E_state.getSelectedItem().toString());
                    save_state_id.add(String.valueOf(position_state));
                }
                if (E_city.isEnabled() == false) {
                    save_city.add("N/A");
                    save_city_id.add("");
                } else {
                    save_city.add(E_city.getSelectedItem().toString());
                    save_city_id.add(String.valueOf(position_city));
                }

                if (E_ocity.getText().toString().equals("")) {
                    save_oCity.add("");
                } else {
                    save_oCity.add(E_ocity.getText().toString());
                }

                if (qualification.getText().toString().equals("")) {
                    save_qualification.add("N/A");
                } else {
                    save_qualification.add(qualification.getText().toString());
                }
                if (designation.getText().toString().equals("")) {
                    save_designation.add("N/A");
                } else {
                    save_designation.add(designation.getText().toString());
                }
                if (specs.getText().toString().equals("")) {
                    save_specs.add("N/A");
                } else {
                    save_specs.add(specs.getText().toString());
                }
                // The country id is the row picked in the country dialog, where 0 is the "Select"
                // row.
                save_country_id.add(String.valueOf(position_country));

                areaNametoPost.setLength(0);
                for(int a=0; a<E_functionalArea.getSelectedIndicies().size(); a++){
                    areaNametoPost.append(E_functionalArea.getSelectedIndicies().get(a));
                    if(a!=E_functionalArea.getSelectedIndicies().size()-1){
                        areaNametoPost.append(",");
                    }
                }
                // Area and role ids are built exactly as in Add More and Save.
                areaname_id_list.add(areaNametoPost.toString());
                role_child=MultiSelectionSpinner1.roleList;
                roletoPost.setLength(0);
                    for(int b=0; b<role_child.size(); b++){
                        roletoPost.append(role_child.get(b));
                        if(b!=role_child.size()-1){
                        roletoPost.append(",");
                        }
                    }

                    role_id_list.add(roletoPost.toString());

                industry_id_list.add(String.valueOf(industry_id));

                // count above 0 stops a second Continue from adding this form again, and check
                // tells Add More it is stored already.
                count++;
                check=true;
            }

        }
        // Reached after storing, after an earlier store of this form, or when a required field is
        // unset; each way the preview opens with all entries so far, which may be none.
        MainActivity.cart_no.setVisibility(View.VISIBLE);
        MainActivity.cart_no.setText(String.valueOf(industry_id_list.size()));
        Intent intent = new Intent(getActivity(), Preview_List.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("Functional_AreaL", save_f_area);
        bundle.putStringArrayList("RoleL", save_role);
        bundle.putStringArrayList("IndustryL", save_industry);
        bundle.putStringArrayList("Ex_fromL", save_ex_from);
        bundle.putStringArrayList("Ex_toL", save_ex_to);
        bundle.putStringArrayList("Sal_from_LL", save_from_lacs);
        bundle.putStringArrayList("Sal_from_TL", save_from_thousand);
        bundle.putStringArrayList("Sal_to_LL", save_to_lacs);
        bundle.putStringArrayList("Sal_to_TL", save_to_thousand);
        bundle.putStringArrayList("CountryL", save_country);
        bundle.putStringArrayList("StateL", save_state);
        bundle.putStringArrayList("CityL", save_city);
        bundle.putStringArrayList("OCityL", save_oCity);
        bundle.putStringArrayList("QualificationL",save_qualification);
        bundle.putStringArrayList("DesignationL", save_designation);
        bundle.putStringArrayList("SpecsL",save_specs);

        bundle.putStringArrayList("Country_idL", save_country_id);
        bundle.putStringArrayList("State_idL", save_state_id);
        bundle.putStringArrayList("City_idL", save_city_id);

        bundle.putStringArrayList("IndustryId", industry_id_list);
        bundle.putStringArrayList("AreaId", areaname_id_list);
        bundle.putStringArrayList("RoleId", role_id_list);

        Log.e("Industry Home",save_industry.toString());
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Returns false when the from salary is above the to salary, comparing lacs first and
     * thousands only when the lacs are equal. From 5 lacs 30 to 5 lacs 20 gives false, from 4 lacs
     * 90 to 5 lacs 0 gives true, and equal values such as 5 lacs 20 to 5 lacs 20 give true. All
     * four spinners must show numbers, since Integer.valueOf throws NumberFormatException on a
     * placeholder.
     */
    public boolean checkGreaterSalary() {
        boolean checkGreater = true;
        int from_lacs = Integer.valueOf(E_lacs.getSelectedItem().toString());
        int from_thousand = Integer.valueOf(E_thousand.getSelectedItem().toString());
        int to_lacs = Integer.valueOf(E_to_lacs.getSelectedItem().toString());
        int to_thousand = Integer.valueOf(E_to_thousand.getSelectedItem().toString());
        if (from_lacs < to_lacs) {
            checkGreater = true;
        } else if (from_lacs == to_lacs) {
            if (from_thousand > to_thousand) {
                checkGreater = false;

            }

        } else {
            checkGreater = false;
        }

        return checkGreater;
    }

    /**
     * Loads functional area names into functional_Area and hands the list to the area spinner;
     * started on each industry pick above row 0, with a post that carries no body.
     */
    public class FunctionalArea extends AsyncTask<Void, Void, Void> {
        public Dialog loadingDialogF;
        String response_str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the request and dismissed in
            // onPostExecute.
            loadingDialogF = ProgressDialog.show(getActivity(), "Please wait",
                    "Loading...");
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpPost httpPost = new HttpPost("https://service.example/api/request/getFunctionalArea");
                HttpResponse response = Login_Activity.client.execute(httpPost);
                // The body is read line by line and joined without line breaks, which the JSON
                // parser does not need.
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                Log.e("Response ", "Status line : " + response.getStatusLine().toString());
                // Each loader task keeps its own response_str: it writes it in the background and
                // reads it again in onPostExecute, where another task's reply must not reach it.
                response_str = result.toString();

                if (response_str != null) {

                    try {
                        // A body containing the text "error" anywhere is not parsed, and
                        // onPostExecute shows the failure message for it.
                        if(!response_str.contains("error")) {
                            JSONArray dataArray = new JSONArray(response_str);
                            // a new load replaces the areas of an earlier one
                            functional_Area.subList(1, functional_Area.size()).clear();

                            for (int i = 0; i < dataArray.length(); i++) {

                                String func_area_str = dataArray.getJSONObject(i).getString("functional_area_name");

                                // i + 1 keeps "Select" at index 0, so two names land at 1 and 2.
                                functional_Area.add(i + 1, func_area_str);


                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure keeps the names read before it in the list.
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                // A network or read failure leaves response_str null, which onPostExecute reports
                // as a failed load.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the screen was left or rebuilt while loading: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            loadingDialogF.dismiss();
            Log.e("Response", "is" + response_str);
            // Null, empty and "error" bodies all end in the same message, and the spinner keeps
            // its old items.
            if (response_str != null && !response_str.equals("")) {
                if (!response_str.contains("error")) {

                    E_functionalArea.setItems(functional_Area);

                } else {
                    Toast.makeText(getActivity(), "Failed to load Functional Area!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Failed to load Functional Area!", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Loads industry names into a new industry list and sets a fresh adapter on the industry
     * spinner, then resets state, city and country to their placeholders; started once per view
     * creation.
     */
    public class IndustryAsync extends AsyncTask<Void, Void, Void> {
        String response_str;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialogI = ProgressDialog.show(getActivity(), "Please wait",
                    "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpPost httpPost = new HttpPost("https://service.example/api/request/getIndustry");
                HttpResponse response = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                Log.e("Response ", "Status line : " + response.getStatusLine().toString());
                response_str = result.toString();

                if (response_str != null) {
                    try {
                        if(!response_str.contains("error")) {
                            JSONArray dataArray = new JSONArray(response_str);
                            // a new list: the one the spinner shows is only changed on the UI thread
                            industry = new ArrayList<>(industry);

                            for (int i = 0; i < dataArray.length(); i++) {

                                String Industry_Str = dataArray.getJSONObject(i).getString("industry_name");

                                // i + 1 keeps row 0 for "Select".
                                industry.add(i + 1, Industry_Str);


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
            // the screen was left or rebuilt while loading: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            Log.e("Response", "is" + response_str);
            loadingDialogI.dismiss();


            if (response_str != null && !response_str.equals("")) {
                if (!response_str.contains("error")) {
                    // A new adapter is needed because the background step replaced the industry
                    // list object and the old adapter still points at the earlier list.
                    dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, industry);
                    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_industry.setAdapter(dataAdapter2);
                } else {
                    Toast.makeText(getActivity(), "Failed to load Industry!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Failed to load Industry!", Toast.LENGTH_LONG).show();
            }
            // These resets run whatever the industry result was, so the place fields start at
            // their placeholders after every industry load.
            state.clear();
            state.add(0, "Select");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            E_state.setAdapter(dataAdapter);

            city.clear();

            city.add(0, "Select");
            ArrayAdapter<String> dataAdapterS = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
            dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            E_city.setAdapter(dataAdapterS);

            E_country.setText("Select");

        }
    }

    /**
     * Loads country names and shows them in a dialog with a list and a search box; the dialog's
     * click handlers pick the country and set the state and city spinners up for it.
     */
    public class CountryAsync extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialogCo;
        String response_str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialogCo = ProgressDialog.show(getActivity(), "Please wait",
                    "Loading...");

            // The dialog view is inflated on the UI thread before the request, so onPostExecute
            // only has to fill it and show it.
            inflater = getActivity().getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialoglayout, null);
            search_editText = (AutoCompleteTextView) dialogView.findViewById(R.id.search_et);
            list_country_lv = (ListView) dialogView.findViewById(R.id.list_country);
            search_editText.setHint("Search");
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpPost httpPost = new HttpPost("https://service.example/api/default/country");
                HttpResponse response = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();

                if (response_str != null) {

                    try {
                        // No "error" check here; a body that is not a JSON array throws before the
                        // placeholder is added, so the cleared list stays empty.
                        JSONArray dataArray = new JSONArray(response_str);
                        // Adds the placeholder to the list the country click handler cleared; this
                        // task depends on that clear to avoid repeated rows.
                        country.add(0, "Select");
                        for (int i = 0; i < dataArray.length(); i++) {

                            String Country_Str = dataArray.getJSONObject(i).getString("country_name");

                            country.add(i + 1, Country_Str);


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
            // the screen was left or rebuilt while loading: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            loadingDialogCo.dismiss();
            Log.e("Response", "is" + response_str);

            // Any non-empty body opens the dialog, even when parsing failed and the list is short.
            if (response_str != null && !response_str.equals("")) {

                // One adapter feeds both the list and the search box suggestions; a threshold of 1
                // shows suggestions after one typed character.
                ArrayAdapter<String> adaptarSpinner = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, country);
                list_country_lv.setAdapter(adaptarSpinner);

                search_editText.setThreshold(1);
                search_editText.setAdapter(adaptarSpinner);


                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());


                dialogBuilder.setView(dialogView);


                alertDialog = dialogBuilder.create();

                alertDialog.show();
            } else {
                Toast.makeText(getActivity(), "Not able to load countries!", Toast.LENGTH_LONG).show();
            }
            // The handlers are attached even when the dialog was not shown; they only act on taps
            // inside it.
            list_country_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // After a search the list holds a single row, so keep the searched index
                    if (searched == false) {
                        // Without a search the tapped row is the index in country.
                        position_country = position;
                        position_str_country = String.valueOf(position_country);
                    }
                    if (position_country > 0) {
                        // Only India, compared case-insensitively, enables the state and city
                        // spinners and loads states; any other country disables them, and the form
                        // then needs the other city text.
                        if (country.get(position_country).equalsIgnoreCase("India")) {
                            E_state.setEnabled(true);
                            E_city.setEnabled(true);
                            alertDialog.dismiss();
                            E_country.setText(country.get(position_country));
                            StateAsync stateAsync = new StateAsync();
                            stateAsync.execute();
                            Log.e("Position at country", String.valueOf(position_country));

                        } else {
                            // Both place lists are emptied to their placeholder so no state or
                            // city from an earlier India pick stays selectable.
                            state.clear();
                            state.add(0, "Select");
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            E_state.setAdapter(dataAdapter);
                            alertDialog.dismiss();
                            E_country.setText(country.get(position_country));

                            city.clear();
                            city.add(0, "Select");
                            ArrayAdapter<String> dataAdapterS = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
                            dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            E_city.setAdapter(dataAdapterS);

                            E_state.setEnabled(false);
                            E_city.setEnabled(false);

                        }
                        // Cleared so the next tap, unless it follows another search pick, uses the
                        // tapped row again.
                        searched = false;

                    } else {
                        // Row 0 is "Select": the state and city spinners are reset and the country
                        // text becomes "Select", which the validation rejects.
                        state.clear();
                        state.add(0, "Select");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        E_state.setAdapter(dataAdapter);

                        city.clear();
                        city.add(0, "Select");
                        ArrayAdapter<String> dataAdapterS = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
                        dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        E_city.setAdapter(dataAdapterS);
                        alertDialog.dismiss();
                        E_country.setText(country.get(position_country));

                    }
                }
            });
            // A suggestion pick compares the box text with each country name ignoring case; on a
            // match it records that index and cuts the list to that one row. If India is at index
            // 40, 40 is stored, and a later tap on the single row, position 0, keeps 40 because
            // searched is true.
            search_editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (search_editText.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Search term missing!", Toast.LENGTH_LONG).show();
                    } else {
                        Log.e("Country List Search", country.toString());
                        for (int i = 0; i < country.size(); i++) {
                            if (search_editText.getText().toString().equalsIgnoreCase(country.get(i))) {
                                position_country = i;
                                position_str_country = String.valueOf(position_country);
                                searched = true;
                                final List<String> country_new_searched = new ArrayList<String>();
                                country_new_searched.add(country.get(i));
                                final ArrayAdapter<String> adaptar_new_searched = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, country_new_searched);
                                list_country_lv.setAdapter(adaptar_new_searched);
                            }
                        }
                    }

                }
            });


        }
    }

    /**
     * Posts the picked country row as country_id and fills new state and city lists; the state
     * spinner gets a fresh adapter, and on an "error" body both spinners show only "Select".
     */
    public class StateAsync extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog2;
        String response_str;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog2 = ProgressDialog.show(getActivity(), "Please wait",
                    "Loading...");
            // Copied on the UI thread before the background post reads it.
            position_str_country = String.valueOf(position_country);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpPost httpPost = new HttpPost("https://service.example/api/default/getState");
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("country_id", position_str_country));
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
                HttpResponse response = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();

                if (response_str != null) {
                    // new lists: the ones the spinners show are only changed on the UI thread
                    state = new ArrayList<>();
                    // The lists are replaced even for an "error" body, so that case leaves only
                    // "Select" in each; a failed request leaves the old lists in place.
                    state.add(0, "Select");
                    city = new ArrayList<>();
                    city.add(0, "Select");
                    try {
                        if(!response_str.contains("error")) {
                            JSONArray dataArray = new JSONArray(response_str);

                            for (int i = 0; i < dataArray.length(); i++) {

                                String State_Str = dataArray.getJSONObject(i).getString("state_name");
                                state.add(i + 1, State_Str);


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
            // the screen was left or rebuilt while loading: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            loadingDialog2.dismiss();
            Log.e("Response", "is" + response_str);

            if (response_str != null && !response_str.equals("")) {
                // A new adapter is set because the background step replaced the state list object.
                if (!response_str.contains("error")) {


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_state.setAdapter(dataAdapter);
                    // setSelection(0, false) puts the spinner at "Select" without animating.
                    E_state.setSelection(0,false);


                } else {
                    // Both spinners are given the new lists, which hold only "Select" here.
                    Toast.makeText(getActivity(), "States not available!", Toast.LENGTH_LONG).show();
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_state.setAdapter(dataAdapter);

                    ArrayAdapter<String> dataAdapterTemp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
                    dataAdapterTemp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    E_city.setAdapter(dataAdapterTemp);
                }
            } else {
                Toast.makeText(getActivity(), "Not able to load States!", Toast.LENGTH_LONG).show();

            }


        }
    }

    /**
     * Posts the picked state row as state_id and shows the returned city names in the city
     * spinner.
     */
    public class CityAsync extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog3;
        String response_str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog3 = ProgressDialog.show(getActivity(), "Please wait",
                    "Loading...");
            // Copied on the UI thread before the background post reads it.
            position_str_state = String.valueOf(position_state);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpPost httpPost = new HttpPost("https://service.example/api/default/getCity");
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("state_id", position_str_state));
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
                HttpResponse response = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                response_str = result.toString();

                if (response_str != null) {
                    // a new list: the one the city spinner shows is only changed on the UI thread
                    city = new ArrayList<>();
                    // A new list with "Select" at 0 is built for every reply that was read,
                    // "error" bodies included.
                    city.add(0, "Select");
                    try {
                        if(!response_str.contains("error")) {
                            JSONArray dataArray = new JSONArray(response_str);

                            for (int i = 0; i < dataArray.length(); i++) {

                                String City_Str = dataArray.getJSONObject(i).getString("city_name");

                                city.add(i + 1, City_Str);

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
            // the screen was left or rebuilt while loading: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            loadingDialog3.dismiss();
            Log.e("Response", "is" + " " + position_str_state + "  " + response_str);
            Log.e("poasition", position_str_state);
            if (response_str != null && !response_str.equals("")) {
                if (!response_str.contains("error")) {

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A fresh adapter is needed because the background step replaced the city list
                    // object.
                    E_city.setAdapter(dataAdapter);


                } else {
                    // On an "error" body or a failed request the city spinner keeps its current
                    // adapter.
                    Toast.makeText(getActivity(), "Cities not available!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Not able to load Cities!", Toast.LENGTH_LONG).show();
            }

        }
    }
}
