/*
 * Runs checkout from the cart: PayNow takes a payment mode and a bank, WebViewActivity posts a
 * form to the gateway, and StatusActivity shows the outcome. WebView loads nothing here, so
 * PostingWebView captures the post. checkout() replays it over HTTP and hands the reply's Location
 * to the page's WebViewClient as a finished page. Tests cover a cancelled checkout, a PayNow that
 * cannot load payment modes, and an approved payment that later shows in payment history.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.activities.PayNow;
import com.vallenix.consultancy.biodataworld.activities.Payment_Activity;
import com.vallenix.consultancy.biodataworld.activities.Preview_List;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;
import com.vallenix.consultancy.biodataworld.activities.StatusActivity;
import com.vallenix.consultancy.biodataworld.activities.WebViewActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@Config(shadows = {AppTest.CopyingInstrumentation.class, PayTest.PostingWebView.class})
public class PayTest extends AppTest {

    /** Records what the page posts; under Robolectric a WebView loads nothing. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the capture outlives the WebView and can be read by the test; each postUrl
         * overwrites the previous one.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            data = postData;
        }
    }

    // Reads the value text of one list row, building the row view with no convertView and no
    // parent.
    static String value(ListAdapter rows, int row) {
        return ((TextView) rows.getView(row, null, null).findViewById(R.id.value)).getText().toString();
    }

    /** Checks out from the cart and does the WebView's part: posts to the gateway, lands on its answer. */
    static StatusActivity checkout(Payment_Activity cart) throws Exception {
        // Row 2 of the totals list is the grand total, kept to compare with the status page.
        String grandTotal = value(((ListView) cart.findViewById(R.id.total_list)).getAdapter(), 2);
        tap(cart, R.id.payNow_btn);
        PayNow payNow = next(cart, PayNow.class);
        choose((Spinner) payNow.findViewById(R.id.payMode), "Net Banking");
        choose((Spinner) payNow.findViewById(R.id.cardNameSp), "HDFC Bank");
        tap(payNow, R.id.checkOut_btn);
        WebViewActivity page = next(payNow, WebViewActivity.class);
        // Cleared before the wait so that a post captured by an earlier checkout cannot satisfy
        // it.
        PostingWebView.data = null;
        waitFor("the checkout post", () -> PostingWebView.data != null);

        HttpPost post = new HttpPost(PostingWebView.url);
        ByteArrayEntity form = new ByteArrayEntity(PostingWebView.data);
        form.setContentType("application/x-www-form-urlencoded");
        post.setEntity(form);
        // The gateway's reply must carry a Location header. Its value is passed to onPageFinished
        // as the URL the page ended on.
        HttpResponse answer = new DefaultHttpClient().execute(post);
        WebView web = (WebView) page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, answer.getFirstHeader("Location").getValue());

        StatusActivity status = next(page, StatusActivity.class);
        ListAdapter rows = ((ListView) status.findViewById(R.id.status_list)).getAdapter();
        // Row 3 of the status list must equal both the cart's grand total and the grand_total
        // extra PayNow was started with.
        assertEquals(grandTotal, value(rows, 3));
        assertEquals(payNow.getIntent().getStringExtra("grand_total"), value(rows, 3));
        // Returns only once busy() is false, so callers do not race the saving of the answer.
        waitFor("the answer saved", () -> !busy());
        return status;
    }

    @Test
    public void anUnpaidCheckoutIsCancelledAndHomeReturnsToTheSession() throws Exception {
        StatusActivity status = checkout(CartTest.cart());
        ListAdapter rows = ((ListView) status.findViewById(R.id.status_list)).getAdapter();
        assertEquals("Transaction Cancelled!", value(rows, 0));
        tap(status, R.id.home_btn);
        next(status, Session_Activity.class);
    }

    @Test
    public void checkoutWaitsForThePaymentModes() {
        Payment_Activity cart = CartTest.cart();
        // With the server stopped before PayNow opens, no payment modes load. Checkout must then
        // refuse with a toast and start nothing, and finally restarts the server.
        StubServer.stop();
        try {
            tap(cart, R.id.payNow_btn);
            PayNow payNow = next(cart, PayNow.class);
            settle();
            tap(payNow, R.id.checkOut_btn);
            waitForToast("Unable to load payment modes. Please try again!");
            assertNull(shadowOf(payNow).getNextStartedActivity());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aPaidCheckoutShowsInPaymentHistory() throws Exception {
        // Makes the stub gateway approve, so the status reads successful and the payment is
        // recorded.
        StubServer.gatewayApproves(true);
        // two requirements of one industry, the second with fewer years and so fewer resumes
        MainActivity form = MainScreenTest.main();
        RequirementTest.fill(form, "Information Technology");
        tap(form, R.id.add_more);
        RequirementTest.fill(form, "Information Technology");
        type(form, R.id.E_to_years, "3");
        tap(form, R.id.continue_btn);
        Preview_List preview = next(form, Preview_List.class);
        tap(preview, R.id.postNow_btn);
        Payment_Activity cart = next(preview, Payment_Activity.class);
        ExpandableListAdapter items = ((ExpandableListView) cart.findViewById(R.id.lvExp)).getExpandableListAdapter();
        // At 150 per resume, 450.00 and 150.00 mean three resumes for the first requirement and
        // one for the second.
        assertEquals("Price : 450.00", items.getChild(0, 3));
        assertEquals("Price : 150.00", items.getChild(1, 3));
        StatusActivity status = checkout(cart);
        assertEquals("Transaction Successful!", value(((ListView) status.findViewById(R.id.status_list)).getAdapter(), 0));
        tap(status, R.id.home_btn);
        Session_Activity session = next(status, Session_Activity.class);
        // The session's prepaid content must now include the paid industry.
        waitFor("prepaid content", () -> text(session, R.id.name1).contains("Information Technology"));
        tap(session, R.id.continue_btn);
        MainActivity main = next(session, MainActivity.class);
        settle();
        MainScreenTest.open(main, 1);
        ExpandableListView history = (ExpandableListView) main.findViewById(R.id.lvExp);
        waitFor("history", () -> history.getExpandableListAdapter() != null);
        assertEquals("Information Technology", history.getExpandableListAdapter().getGroup(0));
        // History lists one amount per requirement, in order, and its empty-state text is hidden.
        assertEquals("Amount Paid : 450.00", history.getExpandableListAdapter().getChild(0, 0));
        assertEquals("Amount Paid : 150.00", history.getExpandableListAdapter().getChild(1, 0));
        assertEquals(View.GONE, main.findViewById(R.id.text_tv).getVisibility());
    }
}
