package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.vallenix.consultancy.biodataworld.activities.GraphicalRepresentation;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;

import org.junit.Test;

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
    public void logsOutAndForgetsTheLogin() {
        Session_Activity session = session();
        tap(session, R.id.logout_btn);
        next(session, Login_Activity.class);
        Activity start = launch();
        assertFalse(start.isFinishing());
    }
}
