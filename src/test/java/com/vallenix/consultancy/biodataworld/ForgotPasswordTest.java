/*
 * Covers password recovery by emailed OTP. Forgot password needs the email field filled, and a
 * correct OTP in the alert dialog opens ChangePassword. ChangePassword checks the two entries
 * before returning to login, and the new password then signs in. A wrong OTP only shows a failure
 * toast.
 */
package com.vallenix.consultancy.biodataworld;

import android.app.Activity;

import com.vallenix.consultancy.biodataworld.activities.ChangePassword;
import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.activities.Session_Activity;

import org.junit.Test;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void changesThePasswordWithTheMailedOtp() {
        Activity login = launch();
        tap(login, R.id.forgot_pwd);
        waitForToast("Please enter your email and then tap on forgot password!");

        type(login, R.id.user_id, "demo@employer.example");
        tap(login, R.id.forgot_pwd);
        answer(alert(), otp());
        waitForToast("OTP Verified!");
        ChangePassword change = next(login, ChangePassword.class);

        type(change, R.id.pwd, "fresh5678");
        // The checks run in order: a mismatch is reported first, then an empty confirmation. Only
        // matching entries go back to Login_Activity.
        type(change, R.id.cnfrmpwd, "fresh567");
        tap(change, R.id.done_btn);
        waitForToast("Password mismatch! Both passwords do not match!");
        type(change, R.id.cnfrmpwd, "");
        tap(change, R.id.done_btn);
        waitForToast("Password missing!");
        type(change, R.id.cnfrmpwd, "fresh5678");
        tap(change, R.id.done_btn);
        next(change, Login_Activity.class);

        next(login("demo", "fresh5678"), Session_Activity.class);
    }

    @Test
    public void refusesAWrongOtp() {
        Activity login = launch();
        type(login, R.id.user_id, "demo@employer.example");
        tap(login, R.id.forgot_pwd);
        answer(alert(), "0");
        waitForToast("OTP Verification failed!");
    }
}
