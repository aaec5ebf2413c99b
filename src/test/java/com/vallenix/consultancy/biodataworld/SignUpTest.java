/*
 * Tests registration. form() opens SignUp from the login screen and fills its spinners and text
 * fields. Sign-up asks for an OTP in a dialog, and success sends an activation mail. Login works
 * only after the activation link is opened. Other tests check field validation, the country check
 * when countries fail to load, a wrong OTP and an email already in use.
 */
package com.vallenix.consultancy.biodataworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.widget.Spinner;

import com.vallenix.consultancy.biodataworld.activities.Session_Activity;
import com.vallenix.consultancy.biodataworld.activities.SignUp;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.StubServer;

public class SignUpTest extends AppTest {

    static SignUp form(String user, String email) {
        Activity login = launch();
        tap(login, R.id.signUp);
        SignUp signUp = next(login, SignUp.class);
        choose((Spinner) signUp.findViewById(R.id.E_country), "India");
        choose((Spinner) signUp.findViewById(R.id.E_state), "Maharashtra");
        choose((Spinner) signUp.findViewById(R.id.E_city), "Pune");
        String[][] fields = {{"E_Fname", "Asha"}, {"E_Lname", "Rao"}, {"E_username", user}, {"E_Email", email},
                {"E_pwd", "secret12"}, {"E_address", "4 FC Road"}, {"E_pincode", "411004"}, {"E_Cname", "Acme"},
                {"E_designation", "HR"}, {"E_description", "Hiring"}, {"E_mobile", "9000000001"}, {"E_lCode", "20"},
                {"E_lNo", "2550000"}};
        for (String[] field : fields) {
            // Ids are looked up by resource name, so each pair is a view id name and the text to
            // type.
            type(signUp, signUp.getResources().getIdentifier(field[0], "id", signUp.getPackageName()), field[1]);
        }
        return signUp;
    }

    @Test
    public void signsUpWithTheTextedOtpAndActivatesByMail() throws Exception {
        SignUp signUp = form("acme", "hr@acme.example");
        tap(signUp, R.id.sign_up);
        AlertDialog otpDialog = alert();
        // the user leaves to read the text and comes back
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pausing and resuming with the OTP dialog open mirrors leaving to read the text; the same
        // dialog must still accept the answer.
        instrumentation.callActivityOnPause(signUp);
        instrumentation.callActivityOnResume(signUp);
        answer(otpDialog, otp());
        waitForToast("SignUp successful. Check your Email for account activation link.");

        login("acme", "secret12");
        waitForToast("Your account is not activated.");
        // The regex keeps only the link. The greedy leading .* selects the last "http" in the
        // text, and the link ends at the next whitespace. Opening it activates the account.
        new URL(StubServer.lastMessage().replaceAll(".*(http\\S+).*", "$1")).openStream().close();
        next(login("acme", "secret12"), Session_Activity.class);
    }

    @Test
    public void asksForACountryWhenNoneLoaded() {
        Activity login = launch();
        // With the server stopped before SignUp opens, the countries fail to load. With only five
        // fields typed, sign-up must still stop at the country check.
        StubServer.stop();
        try {
            tap(login, R.id.signUp);
            SignUp signUp = next(login, SignUp.class);
            waitForToast("Not able to load countries!");
            for (int id : new int[]{R.id.E_Fname, R.id.E_Lname, R.id.E_username, R.id.E_Email, R.id.E_pwd}) {
                type(signUp, id, "x");
            }
            tap(signUp, R.id.sign_up);
            waitForToast("Select a country!");
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void checksTheFormTheOtpAndAKnownEmail() {
        SignUp signUp = form("other", "demo@employer.example");
        type(signUp, R.id.E_pincode, "4110");
        tap(signUp, R.id.sign_up);
        waitForToast("Pin code must be of 6 digits!");
        type(signUp, R.id.E_pincode, "411004");
        type(signUp, R.id.E_Lname, "");
        tap(signUp, R.id.sign_up);
        waitForToast("Feilds cannot be left blank!");
        type(signUp, R.id.E_Lname, "Rao");

        // The checks run in order: pin length, then blank fields, then the OTP. The known email is
        // reported only after a correct OTP.
        tap(signUp, R.id.sign_up);
        answer(alert(), "0");
        waitForToast("Entered OTP was wrong. Please try again!");
        tap(signUp, R.id.sign_up);
        answer(alert(), otp());
        waitForToast("Email already exists.");
    }
}
