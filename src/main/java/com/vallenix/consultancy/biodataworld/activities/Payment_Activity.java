/*
 * Shows the order summary passed in by the previous screen. It builds one expandable group per
 * selected item with its area, role, resume quantity and price, plus a short list of total, tax
 * and grand total. The amounts and charge details arrive as string extras and are passed unchanged
 * to PayNow when the user taps the pay button. The static instance lets PayNow finish this screen
 * at checkout, and both the pay button and the back confirmation finish Preview_List through its
 * own static instance.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.adapters.ExpandableListAdapter;
import com.vallenix.consultancy.biodataworld.adapters.Total_list;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Payment_Activity extends Activity {
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * industry_name, functional_area, role, price and resume come from the extras as parallel
     * lists with one entry per item; headers and values are index-matched rows for Total_list.
     */
    List<String> listDataHeader,child,headers,industry_name,functional_area,role,price,resume,values;
    /**
     * Maps each group title in listDataHeader to that item's detail lines.
     */
    HashMap<String, List<String>> listDataChild;
    Button payNow;
    String grand_total,extra_charges_name,extra_charges_rs,extrachargesAmount,total_extra_charge,tax_total,total,tax;
    Total_list adapter;
    ListView total_list;
    /**
     * Set in onCreate so PayNow can finish this screen when checkout starts.
     */
    static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        instance  = this;
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        total_list = (ListView) findViewById(R.id.total_list);
        payNow = (Button) findViewById(R.id.payNow_btn);
        // These empty lists are replaced by the lists read from the extras below.
        industry_name = new ArrayList<>();
        price = new ArrayList<>();
        resume = new ArrayList<>();
        headers = new ArrayList<>();
        functional_area = new ArrayList<>();
        role = new ArrayList<>();

        // Row labels, in the same order as the three values added from the extras.
        headers.add("Total");
        headers.add("Tax");
        headers.add("Grand total");

        values = new ArrayList<>();

        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        industry_name = bundle.getStringArrayList("Industry");
        functional_area=bundle.getStringArrayList("Area");
        role=bundle.getStringArrayList("Role");
        price =bundle.getStringArrayList("Price");
        resume=bundle.getStringArrayList("Resume");
        grand_total = bundle.getString("grand_total");
        extra_charges_name=bundle.getString("extra_charges_name");
        extra_charges_rs=bundle.getString("extra_charges_rs");
        extrachargesAmount=bundle.getString("extrachargesAmount");
        total_extra_charge=bundle.getString("extra_charge_total");
        tax_total=bundle.getString("tax_total");
        tax=bundle.getString("tax");
        total = bundle.getString("total");

        values.add(bundle.getString("total"));
        // The tax rate is shown with a percent sign appended, e.g. 18 shows as 18%.
        values.add(bundle.getString("tax")+"%");
        values.add(bundle.getString("grand_total"));

        Log.e("Fun_List_In",industry_name.toString());
        Log.e("Fun_List",functional_area.toString());
        Log.e("Fun_List_Role",role.toString());

        // Must run after the item lists are read, since it indexes all five of them by item
        // position.
        prepareListData();
        Log.e("Lists", headers.toString() + "   " + values.toString());
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        adapter = new Total_list(Payment_Activity.this, headers, values);
        total_list.setAdapter(adapter);

    }
    @Override
    protected void onResume() {
        super.onResume();


        // The pay button forwards only the totals and charge details; the item lists stay on this
        // screen.
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Payment_Activity.this,PayNow.class);
                Bundle b = new Bundle();
                b.putString("grand_total", grand_total);
                b.putString("total",total);
                b.putString("extra_charges_name", extra_charges_name);
                b.putString("extra_charges_rs", extra_charges_rs);
                b.putString("extrachargesAmount", extrachargesAmount);
                b.putString("extra_charge_total", total_extra_charge);
                b.putString("tax_total", tax_total);
                b.putString("tax",tax);

                intent.putExtras(b);
                // Finishes Preview_List but keeps this screen, which PayNow finishes when checkout
                // starts.
                Preview_List.instance.finish();
                startActivity(intent);

            }

        });

    }

    /**
     * Builds one group title per item and four detail lines for it. For example, names A, B, A
     * give the titles A, B and A (3), each keyed to its own item's details.
     */
    private void prepareListData() {

        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        boolean total = false;


        // Runs one pass past the last item; on that pass total is set and no title is added.
        for (int i = 0; i <=industry_name.size(); i++){

            // a repeated industry name gets its item's number, so each item keeps its details
            if (i < industry_name.size())
                listDataHeader.add(listDataHeader.contains(industry_name.get(i)) ? industry_name.get(i) + " (" + (i + 1) + ")" : industry_name.get(i));
            else
                total = true;

            // listDataHeader holds i+1 titles here, so this loop runs once, for j equal to i; on
            // the final pass j starts at the title count and the loop does not run.
            for (int j= i; j < listDataHeader.size(); j++) {

                child = new ArrayList<>();

                if (!total) {
                    child.add("Functional area : " + functional_area.get(j));
                    child.add("Functional role : " + role.get(j));

                    child.add("Resume quantity : " + resume.get(j));
                    child.add("Price : " + price.get(j));
                }

                // Keys are the possibly suffixed titles, so a repeated name does not overwrite an
                // earlier item's details.
                listDataChild.put(listDataHeader.get(j), child);
            }

        }
    }


    @Override
    public void onBackPressed() {

        // Back asks for confirmation instead of leaving at once.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Are you sure want to exit resume database?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes finishes this screen and Preview_List and resets Home_fragment's count and
                // check, the same reset PayNow does at checkout.
                Payment_Activity.this.finish();
                Preview_List.instance.finish();
                Home_fragment.count = 0;
                Home_fragment.check =false;
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // No only closes the dialog and stays on this screen.
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
