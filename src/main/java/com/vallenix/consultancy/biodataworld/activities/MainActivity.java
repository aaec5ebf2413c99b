/*
 * A single host activity that swaps page fragments into frame_container and publishes its cart
 * views, itself and any session id from the start intent through static fields. The menu button
 * toggles the navigation list, and a tapped row hides the list and shows the page at the same
 * index. The first page is the form. It is built from the start bundle when that bundle carries a
 * "Position" key, and from newInstance otherwise.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.R;
import com.vallenix.consultancy.biodataworld.adapters.Nav_List;
import com.vallenix.consultancy.biodataworld.fragments.About_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Contact_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Policy_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Terms_fragment;
import com.vallenix.consultancy.biodataworld.fragments.ViewPaymentHistory;

import java.util.Arrays;
import java.util.List;

/**
 * Hosts the requirement form and the other pages, with the cart and its count badge on top.
 * Started with "sessionId" from Session_Activity, or with a requirement's lists to edit it.
 */
public class MainActivity extends Activity {

    /**
     * Static so that code outside this activity can reach the cart view and its badge; they point
     * at the views of the most recently created instance.
     */
    public static View cart;
    public static TextView cart_no;
    public static Activity instance;
    /**
     * Kept across later starts that bring no "sessionId", because it is only overwritten when that
     * extra is present and non-null.
     */
    public static String sessionIdtoPost;
    ListView nav_list;
    Button menu_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned on every creation, so the static always names the most recently created
        // MainActivity.
        instance = this;
        cart = findViewById(R.id.cart);
        cart_no = (TextView) findViewById(R.id.cart_no);
        nav_list = (ListView) findViewById(R.id.nav_list);
        menu_btn = (Button) findViewById(R.id.menu_btn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("sessionId") != null) {
            sessionIdtoPost = bundle.getString("sessionId");
        }

        // The text and icon lists are parallel, and their order must match the pages array in the
        // item listener: row N opens pages[N], so row 1 "Payment history" opens
        // ViewPaymentHistory.
        List<String> text = Arrays.asList("Home", "Payment history", "Terms", "Policy", "About", "Contact");
        List<Integer> icon = Arrays.asList(R.drawable.nav_home, R.drawable.nav_history, R.drawable.nav_terms,
                R.drawable.nav_policy, R.drawable.nav_about, R.drawable.nav_contact);
        nav_list.setAdapter(new Nav_List(this, text, icon));

        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav_list.setVisibility(nav_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        nav_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All six pages are built on every tap, though only pages[position] is shown.
                Fragment[] pages = {Home_fragment.newInstance(MainActivity.this), ViewPaymentHistory.newInstance(MainActivity.this),
                        Terms_fragment.newInstance(MainActivity.this), Policy_fragment.newInstance(MainActivity.this),
                        About_fragment.newInstance(MainActivity.this), Contact_fragment.newInstance(MainActivity.this)};
                nav_list.setVisibility(View.GONE);
                show(pages[position]);
            }
        });

        // The edit start brings the requirement lists, which put the form in edit mode
        if (bundle != null && bundle.containsKey("Position")) {
            Fragment fragment = new Home_fragment();
            fragment.setArguments(bundle);
            show(fragment);
        } else {
            show(Home_fragment.newInstance(this));
        }
    }

    void show(Fragment fragment) {
        // replace drops whatever page the container holds, and commit schedules the swap rather
        // than running it at once.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
