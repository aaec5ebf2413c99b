/*
 * Drives the saved-requirement list and the cart, starting from one requirement saved by
 * RequirementTest.saved(). Tapping a row opens its details, and swiping a row reveals edit and
 * delete actions. Post now either fails with a toast or opens Payment_Activity. PayTest starts its
 * checkouts from the shared cart() helper. The expected industry, roles and city are the values
 * RequirementTest.fill types in, so changing that helper changes these assertions.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.activities.Payment_Activity;
import com.vallenix.consultancy.biodataworld.activities.Preview_List;
import com.vallenix.consultancy.biodataworld.activities.ShowDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class CartTest extends AppTest {

    /** Swipes the first row to the left and taps the menu item. */
    static void swipeAndTap(Preview_List preview, int item) {
        ListView list = (ListView) preview.findViewById(R.id.lv);
        View row = list.getChildAt(0);
        // Events land at the vertical middle of the first row and move right to left, from 90% to
        // 10% of the list width, over 100 ms of event time. On a 1000-pixel list that is x = 900,
        // 500, 100.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        // The swipe counts as done once the first row has three children. Child 0 is skipped, so
        // item 0 clicks child 1 (edit) and item 1 clicks child 2 (delete).
        waitFor("the row's menu", () -> list.getChildCount() > 0 && ((ViewGroup) list.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1 + item).performClick();
    }

    /**
     * Reaches the cart through the normal path: one saved requirement, then Post now, expecting
     * Payment_Activity.
     */
    static Payment_Activity cart() {
        Preview_List preview = RequirementTest.saved();
        tap(preview, R.id.postNow_btn);
        return next(preview, Payment_Activity.class);
    }

    @Test
    public void aTappedRowShowsItsDetails() {
        Preview_List preview = RequirementTest.saved();
        shadowOf((ListView) preview.findViewById(R.id.lv)).performItemClick(0);
        ShowDetails details = next(preview, ShowDetails.class);
        assertEquals("Information Technology", text(details, R.id.title));
        assertEquals("Java Developer, Sales Executive", text(details, R.id.r_value));
        assertEquals("Mumbai", text(details, R.id.ct_value));
    }

    @Test
    public void swipeEditOpensTheFormAndSaves() {
        Preview_List preview = RequirementTest.saved();
        swipeAndTap(preview, 0);
        MainActivity edit = next(preview, MainActivity.class);
        waitFor("industries", () -> RequirementTest.spinner(edit, R.id.E_Industry).getCount() > 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.save_btn).getVisibility());
        // While an existing requirement is being edited, the form shows Save and hides the cart, a
        // static view on MainActivity.
        assertEquals(View.GONE, MainActivity.cart.getVisibility());
        RequirementTest.fill(edit, "Healthcare");
        tap(edit, R.id.save_btn);
        Preview_List saved = next(edit, Preview_List.class);
        ListAdapter rows = ((ListView) saved.findViewById(R.id.lv)).getAdapter();
        // Saving an edit replaces the row instead of adding one, so the list still has one entry,
        // now under the new industry.
        assertEquals(1, rows.getCount());
        assertEquals("Healthcare", rows.getItem(0));
    }

    @Test
    public void swipeDeleteRemovesTheRow() {
        Preview_List preview = RequirementTest.saved();
        swipeAndTap(preview, 1);
        // Polls until the adapter is empty; the count label and the cart badge must then follow.
        waitFor("no rows", () -> ((ListView) preview.findViewById(R.id.lv)).getAdapter().getCount() == 0);
        assertEquals("0", text(preview, R.id.count_ind));
        assertEquals(View.GONE, MainActivity.cart_no.getVisibility());
        tap(preview, R.id.postNow_btn);
        waitForToast("There are no requirements to post.");
    }

    @Test
    public void aRefusedPostIsReported() {
        Preview_List preview = RequirementTest.saved();
        // After StubServer.reset(), Post now must fail and show the retry toast.
        StubServer.reset();
        tap(preview, R.id.postNow_btn);
        waitForToast("Unable to post. Please RETRY!");
    }

    @Test
    public void postNowShowsTheCartWithItsTotals() {
        Payment_Activity cart = cart();
        ExpandableListAdapter groups = ((ExpandableListView) cart.findViewById(R.id.lvExp)).getExpandableListAdapter();
        assertEquals(1, groups.getGroupCount());
        assertEquals("Information Technology", groups.getGroup(0));
        assertEquals("Functional area : Software Development, Sales and Marketing", groups.getChild(0, 0));
        assertEquals("Functional role : Java Developer, Sales Executive", groups.getChild(0, 1));
        // Count and price are read back by stripping their labels. For example, "Resume quantity :
        // 3" gives 3, so the price must be 450.0 at 150 per resume.
        int resumes = Integer.parseInt(groups.getChild(0, 2).toString().replace("Resume quantity : ", ""));
        double price = Double.parseDouble(groups.getChild(0, 3).toString().replace("Price : ", ""));
        assertEquals(resumes * 150.0, price, 0.001);

        // The totals rows are in a fixed order: Total at 0, the tax rate at 1, Grand total at 2.
        // Their views are built straight from the adapter with no parent.
        ListAdapter totals = ((ListView) cart.findViewById(R.id.total_list)).getAdapter();
        assertEquals("Total", totals.getItem(0));
        assertEquals("Grand total", totals.getItem(2));
        View total = totals.getView(0, null, null), tax = totals.getView(1, null, null), grand = totals.getView(2, null, null);
        assertEquals(price, Double.parseDouble(((android.widget.TextView) total.findViewById(R.id.value)).getText().toString()), 0.001);
        assertEquals("18%", ((android.widget.TextView) tax.findViewById(R.id.value)).getText().toString());
        assertEquals(price * 1.2, Double.parseDouble(((android.widget.TextView) grand.findViewById(R.id.value)).getText().toString()), 0.001);

        // Back from the cart asks for confirmation, and the positive button must finish the
        // activity.
        cart.onBackPressed();
        AlertDialog ask = alert();
        assertEquals("Are you sure want to exit resume database?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("leaving", cart::isFinishing);
    }
}
