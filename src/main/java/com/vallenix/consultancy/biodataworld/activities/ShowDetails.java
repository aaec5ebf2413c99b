/*
 * Shows the details of one entry chosen from a set of parallel string lists that the caller passes
 * as intent extras. The extras must hold every list key read below and an int "Position"; each
 * list must have an element at that index, or a null list or a short list throws while the screen
 * is being built. The city line shows the free-text city from "OCityL" when it is non-empty,
 * otherwise the one from "CityL".
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;

import java.util.ArrayList;

public class ShowDetails extends ActionBarActivity {

    TextView title, s_value, c_value, st_value, ct_value, salf_value, salt_value, q_value, exf_value, ext_value, f_value, r_value;

    /**
     * Parallel lists: the same index in each list describes the same entry.
     */
    ArrayList<String> functional_area, role, industry, ex_from, ex_to, sal_from_l, sal_from_t, sal_to_l, sal_to_t, country, state, city, qualification, specs, oCity;
    int position;
    Button edit, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details);

        // The layout supplies its own title, so the action bar is hidden.
        getSupportActionBar().hide();

        f_value = (TextView) findViewById(R.id.f_value);
        r_value = (TextView) findViewById(R.id.r_value);

        title = (TextView) findViewById(R.id.title);

        exf_value = (TextView) findViewById(R.id.exf_value);
        ext_value = (TextView) findViewById(R.id.ext_value);

        salf_value = (TextView) findViewById(R.id.salf_value);
        salt_value = (TextView) findViewById(R.id.salt_value);

        c_value = (TextView) findViewById(R.id.c_value);
        st_value = (TextView) findViewById(R.id.st_value);
        ct_value = (TextView) findViewById(R.id.ct_value);

        q_value = (TextView) findViewById(R.id.q_value);
        s_value = (TextView) findViewById(R.id.s_value);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        industry = bundle.getStringArrayList("IndustryL");
        functional_area = bundle.getStringArrayList("Functional_AreaL");
        role = bundle.getStringArrayList("RoleL");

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
        specs = bundle.getStringArrayList("SpecsL");

        // Bundle.getInt returns 0 when the key is absent, so the first entry is shown by default.
        position = bundle.getInt("Position");

        // oCity is dereferenced here, so a missing "OCityL" extra fails at this line before any
        // text is set.
        Log.e("Other City List", "is here: " + oCity.toString());

        title.setText(industry.get(position));

        f_value.setText(functional_area.get(position));
        r_value.setText(role.get(position));
        exf_value.setText(ex_from.get(position));
        ext_value.setText(ex_to.get(position));
        // Salary is built from two parts per bound, for example "3" and "5" become "3 L 5 T".
        salf_value.setText(sal_from_l.get(position) + " L " + sal_from_t.get(position) + " T");
        salt_value.setText(sal_to_l.get(position) + " L " + sal_to_t.get(position) + " T");
        c_value.setText(country.get(position));
        st_value.setText(state.get(position));

        // A free-text city takes precedence over the selected one
        if(!oCity.get(position).equals("")) {
            ct_value.setText(oCity.get(position));
        } else {
            ct_value.setText(city.get(position));
        }

        q_value.setText(qualification.get(position));
        s_value.setText(specs.get(position));
    }


    /**
     * Adds nothing beyond the framework behaviour; the fields are filled once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
}
