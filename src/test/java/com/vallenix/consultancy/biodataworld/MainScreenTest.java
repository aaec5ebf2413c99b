/*
 * Tests the main form screen reached from a session, and its navigation drawer. main() logs in,
 * continues to MainActivity and waits for the industry spinner to load. open() picks a drawer
 * entry, waits until the fragment in frame_container has a view, and returns that fragment. Other
 * test classes build on both helpers.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;
import com.vallenix.consultancy.biodataworld.fragments.About_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Contact_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Policy_fragment;
import com.vallenix.consultancy.biodataworld.fragments.Terms_fragment;
import com.vallenix.consultancy.biodataworld.fragments.ViewPaymentHistory;

import org.junit.Test;

import stubserver.StubServer;

public class MainScreenTest extends AppTest {

    static MainActivity main() {
        Session_Activity session = SessionTest.session();
        tap(session, R.id.continue_btn);
        MainActivity main = next(session, MainActivity.class);
        // More than one spinner entry is taken to mean the industries have arrived.
        waitFor("industries", () -> ((Spinner) main.findViewById(R.id.E_Industry)).getCount() > 1);
        return main;
    }

    static Fragment open(MainActivity main, int entry) {
        tap(main, R.id.menu_btn);
        ListView nav = (ListView) main.findViewById(R.id.nav_list);
        shadowOf(nav).performItemClick(entry);
        // The fragment is returned only once its view exists, so callers can look up views inside
        // it.
        waitFor("page " + entry, () -> main.getFragmentManager().findFragmentById(R.id.frame_container).getView() != null);
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void showsTheFormWithTheCart() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cart).getVisibility());
        tap(main, R.id.cart);
        waitForToast("Cart is empty!");
    }

    @Test
    public void theNavigationListOpensEachPage() {
        MainActivity main = main();
        Class<?>[] pages = {ViewPaymentHistory.class, Terms_fragment.class, Policy_fragment.class, About_fragment.class,
                Contact_fragment.class, Home_fragment.class};
        // Entry indexes line up with the pages array. Home (0) comes last, so each step replaces a
        // different fragment.
        int[] entries = {1, 2, 3, 4, 5, 0};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(open(main, entries[i])));
        }
    }

    @Test
    public void termsShowTheServersTerms() {
        MainActivity main = main();
        open(main, 2);
        waitFor("terms", () -> text(main, R.id.statement1).length() > 0 && text(main, R.id.statement12).length() > 0);
        // Once loaded, the terms statements are filled while refunds2 stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.refunds2).getVisibility());
    }

    @Test
    public void paymentHistoryIsEmptyBeforeAnyPayment() {
        MainActivity main = main();
        open(main, 1);
        waitFor("no history", () -> text(main, R.id.text_tv).equals("No payment history found!"));
        // After StubServer.reset(), the same page must report a failed load instead of an empty
        // history.
        StubServer.reset();
        open(main, 1);
        waitFor("a failed load", () -> text(main, R.id.text_tv).equals("Unable to load payment history!"));
    }
}
