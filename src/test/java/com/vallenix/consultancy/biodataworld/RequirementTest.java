/*
 * Tests the requirement form and supplies the helpers most other tests use to reach it. fill()
 * enters one requirement as a user does, through spinners, multi-choice pick dialogs and a country
 * list dialog. saved() chains MainScreenTest.main(), fill() and Continue to land on Preview_List
 * with one requirement. The tests check the ids sent for the chosen areas and roles, and the
 * form's validation messages.
 */
package com.vallenix.consultancy.biodataworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.vallenix.consultancy.biodataworld.activities.MainActivity;
import com.vallenix.consultancy.biodataworld.activities.Preview_List;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RequirementTest extends AppTest {

    static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /** Ticks the named items in the picker's dialog and confirms. */
    static void pick(Activity activity, int id, String... names) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = alert();
        ListView list = dialog.getListView();
        for (String name : names) {
            // Only the first item whose text matches is ticked. A name missing from the list is
            // skipped silently, so a typo shows up later as a missing selection.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(name)) {
                    shadowOf(dialog).clickOnItem(i);
                    break;
                }
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void chooseIndustry(Activity main, String industry) {
        choose(spinner(main, R.id.E_Industry), industry);
    }

    /** Fills the requirement form as a user does: Software Development and Sales roles in Mumbai. */
    static void fill(Activity main, String industry) {
        chooseIndustry(main, industry);
        pick(main, R.id.E_FunctionalArea, "Software Development", "Sales and Marketing");
        // Roles come from a static list on Home_fragment that fills after the areas are picked, so
        // the role picker waits for it.
        waitFor("roles", () -> Home_fragment.role.contains("Sales Executive"));
        pick(main, R.id.E_Role, "Java Developer", "Sales Executive");
        type(main, R.id.E_from_years, "0");
        type(main, R.id.E_to_years, "10");
        choose(spinner(main, R.id.E_Lacs), "2");
        choose(spinner(main, R.id.E_to_Lacs), "20");
        tap(main, R.id.E_country);
        ListView countries = (ListView) alert().findViewById(R.id.list_country);
        // Unlike pick(), this loop does not stop at the first match; it clicks every row equal to
        // India.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (countries.getAdapter().getItem(i).equals("India")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        choose(spinner(main, R.id.E_state), "Maharashtra");
        choose(spinner(main, R.id.E_city), "Mumbai");
    }

    /** From the app's start: one requirement saved and listed. */
    static Preview_List saved() {
        MainActivity main = MainScreenTest.main();
        fill(main, "Information Technology");
        tap(main, R.id.continue_btn);
        return next(main, Preview_List.class);
    }

    @Test
    public void continueListsTheRequirementWithItsAreaAndRoleIds() {
        Preview_List preview = saved();
        assertEquals("1", text(preview, R.id.count_ind));
        // Each requirement adds one comma-joined id string: the two chosen areas give 1,2 and the
        // two roles give 1,4.
        assertEquals(Arrays.asList("1,2"), preview.getIntent().getStringArrayListExtra("AreaId"));
        assertEquals(Arrays.asList("1,4"), preview.getIntent().getStringArrayListExtra("RoleId"));
        assertEquals("1", ((android.widget.TextView) MainActivity.cart_no).getText().toString());
    }

    @Test
    public void theFormAsksForAreaAndRole() {
        MainActivity main = MainScreenTest.main();
        chooseIndustry(main, "Information Technology");
        chooseIndustry(main, "Healthcare");
        // Switching industry twice must not leave duplicate areas, so the set and the list must be
        // the same size.
        assertEquals(new HashSet<>(Home_fragment.functional_Area).size(), Home_fragment.functional_Area.size());
        tap(main, R.id.continue_btn);
        // The area is checked before the role, so the second Continue gets past the first check.
        waitForToast("Select Functional Area");
        pick(main, R.id.E_FunctionalArea, "Human Resources");
        tap(main, R.id.continue_btn);
        waitForToast("Select Functional Role");
    }

    @Test
    public void aFurtherFormIsCheckedBeforeItIsStored() {
        MainActivity main = MainScreenTest.main();
        fill(main, "Information Technology");
        tap(main, R.id.continue_btn);
        // After Add more on the preview, the test keeps filling the first MainActivity.
        tap(next(main, Preview_List.class), R.id.addMore_btn);
        fill(main, "Healthcare");
        // A From salary of 30, above the To salary of 20 set by fill(), must stop the second
        // requirement with a toast and start no activity.
        choose(spinner(main, R.id.E_Lacs), "30");
        tap(main, R.id.continue_btn);
        waitForToast("To Salary cannot be smaller/equal than From Salary!");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
