/*
 * Covers the screen after login; session() logs in as demo and waits for the prepaid content. The
 * tests open the graph and handle a remembered login the server now refuses. They also check that
 * Continue is refused after a server reset, and that logging out makes the next launch stay on the
 * login screen.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vallenix.consultancy.biodataworld.activities.GraphicalRepresentation;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;

import org.junit.Test;

import stubserver.StubServer;

public class SessionTest extends AppTest {

    static Session_Activity session() {
        Session_Activity session = next(login("demo", "demo1234"), Session_Activity.class);
        waitFor("prepaid content", () -> text(session, R.id.name1).length() > 0);
        return session;
    }

    @Test
    public void showsThePrepaidContentAndOpensTheGraph() {
        Session_Activity session = session();
        tap(session, R.id.gr_btn);
        next(session, GraphicalRepresentation.class);
    }

    @Test
    public void aRefusedRememberedLoginSaysSoAndStopsLoading() {
        session();
        StubServer.setUserStatus("demo", "blocked");
        try {
            // Launching again uses the remembered login, which the blocked user turns into a
            // failure; loading must stop, leaving busy() false.
            next(launch(), Session_Activity.class);
            waitForToast("Login Failed!");
            assertFalse(busy());
        } finally {
            StubServer.setUserStatus("demo", "active");
        }
    }

    @Test
    public void continueOpensNoCartWithoutASession() {
        Session_Activity session = session();
        StubServer.reset();
        tap(session, R.id.continue_btn);
        waitForToast("Network Error. Please retry!");
        assertNull(shadowOf(session).getNextStartedActivity());
    }

    @Test
    public void logsOutAndForgetsTheLogin() {
        Session_Activity session = session();
        tap(session, R.id.logout_btn);
        next(session, Login_Activity.class);
        Activity start = launch();
        // Not finishing means the launch no longer forwards to a session.
        assertFalse(start.isFinishing());
    }
}
