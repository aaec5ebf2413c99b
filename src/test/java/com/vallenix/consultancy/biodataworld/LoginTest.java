/*
 * Exercises sign-in against the stub server. It covers the launch screen and a successful login
 * that is remembered, so the next launch skips to Session_Activity. It also covers the messages
 * for unknown users, wrong passwords, inactive or blocked accounts, and a server that is down.
 * Tests that change server state restore it in finally blocks, so later tests start with an active
 * demo user and a running server.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;

import org.junit.Test;

import stubserver.StubServer;

public class LoginTest extends AppTest {

    @Test
    public void startsAtTheLoginScreen() {
        Activity start = launch();
        assertTrue(start instanceof Login_Activity);
        assertEquals("Sign in", text(start, R.id.signIn));
        assertEquals("Sign up", text(start, R.id.signUp));
        assertEquals("Forgot password?", text(start, R.id.forgot_pwd));
    }

    @Test
    public void logsInAndIsRemembered() {
        Activity login = login("demo", "demo1234");
        Session_Activity session = next(login, Session_Activity.class);
        assertTrue(login.isFinishing());
        waitFor("prepaid content", () -> text(session, R.id.name1).length() > 0);

        // With the login remembered, a fresh launch finishes at once and forwards to the session
        // screen.
        Activity again = launch();
        assertTrue(again.isFinishing());
        next(again, Session_Activity.class);
    }

    @Test
    public void wrongLoginsShowTheirMessages() {
        String[][] cases = {{"nobody", "x", "Username or Password is incorrect."},
                {"nobody@employer.example", "x", "Username or Password is incorrect."},
                {"demo", "wrong", "Username or Password is incorrect."}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            waitForToast(c[2]);
            // Clearing the recorded toasts keeps the next case from matching the previous case's
            // message.
            org.robolectric.shadows.ShadowToast.reset();
        }
        try {
            StubServer.setUserStatus("demo", "inactive");
            // The email works as a login name too, so the status messages are checked for both
            // forms.
            login("demo@employer.example", "demo1234");
            waitForToast("Your account is not activated.");
            org.robolectric.shadows.ShadowToast.reset();
            StubServer.setUserStatus("demo", "blocked");
            login("demo", "demo1234");
            waitForToast("Your account is blocked.");
        } finally {
            StubServer.setUserStatus("demo", "active");
        }
    }

    @Test
    public void failsWhenTheServerIsDown() {
        StubServer.stop();
        try {
            login("demo", "demo1234");
            waitForToast("Login Failed!");
        } finally {
            StubServer.start();
        }
    }
}
