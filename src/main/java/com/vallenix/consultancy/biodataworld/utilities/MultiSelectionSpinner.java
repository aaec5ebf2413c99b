/*
 * A spinner that shows one summary row in its own adapter, while the real choice lives in a
 * boolean array parallel to items. A tap opens a multi-choice dialog over items 1 and up. OK
 * copies the ticks back, rewrites the summary and calls selectionDone, which here posts the chosen
 * positions to the role endpoint. RoleAsync reads role_name from the JSON reply and refills
 * Home_fragment.role, with "Select" first, and Home_fragment.E_role. Subclasses can override
 * selectionChanged and selectionDone.
 */
package com.vallenix.consultancy.biodataworld.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.vallenix.consultancy.biodataworld.activities.Login_Activity;
import com.vallenix.consultancy.biodataworld.fragments.Home_fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Spinner that picks several items. Item 0 is the "Select" placeholder; a tap opens a
 * multi-choice dialog of the other items. The functional area picker: once areas are chosen, the
 * roles of those areas are loaded into Home_fragment.role and handed to Home_fragment.E_role.
 */
public class MultiSelectionSpinner extends Spinner {
    List<String> items = new ArrayList<>();
    /**
     * Parallel to items, and the dialog never sets index 0; setItems rebuilds the array at the new
     * length, dropping any earlier choice.
     */
    boolean[] selection = new boolean[0];
    ArrayAdapter<String> simple_adapter;
    String response_str;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        // Starts empty; showSelection keeps exactly one row in it, the summary text.
        simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simple_adapter);
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        selection = new boolean[items.size()];
        showSelection();
    }

    @Override
    public boolean performClick() {
        // With only the placeholder, or nothing at all, there is nothing to pick, so the tap is
        // consumed without a dialog.
        if (items.size() < 2) {
            return true;
        }
        // Items are shifted by one, so dialog row k is items[k+1]. With items
        // ["Select","Sales","IT"], ticking row 1 sets selection[2] for "IT".
        String[] choices = items.subList(1, items.size()).toArray(new String[0]);
        // A working copy, so closing the dialog without OK leaves selection untouched.
        final boolean[] checked = new boolean[choices.length];
        System.arraycopy(selection, 1, checked, 0, checked.length);
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(choices, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written back at offset 1, the reverse of the copy made before the dialog
                        // opened.
                        System.arraycopy(checked, 0, selection, 1, checked.length);
                        showSelection();
                        selectionDone();
                    }
                })
                .show();
        return true;
    }

    /**
     * Position 0 clears the choice, as the form's reset expects.
     */
    @Override
    public void setSelection(int position) {
        // Any nonzero position leaves the choice as it is; the spinner's own position is always
        // forced to 0, the single summary row.
        if (position == 0) {
            selection = new boolean[items.size()];
            showSelection();
        }
        super.setSelection(0);
    }

    /**
     * The chosen names joined with commas, or "Select" when none is chosen.
     */
    @Override
    public Object getSelectedItem() {
        StringBuilder names = new StringBuilder();
        for (int i : getSelectedIndicies()) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(items.get(i));
        }
        // With positions 1 and 3 chosen from ["Select","A","B","C"], the text is "A, C".
        return names.length() == 0 ? "Select" : names.toString();
    }

    /**
     * The chosen positions in the item list, 1 and up.
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> chosen = new ArrayList<>();
        for (int i = 1; i < selection.length; i++) {
            if (selection[i]) {
                chosen.add(i);
            }
        }
        return chosen;
    }

    void showSelection() {
        simple_adapter.clear();
        // Rebuilt on every change; selectionChanged runs after the text is set, so the subclass
        // hook sees the new selection.
        simple_adapter.add(getSelectedItem().toString());
        selectionChanged();
    }

    void selectionChanged() {
    }

    /**
     * Sends positions rather than names, so picks 2 and 4 become "2,4". With nothing chosen, no
     * request is made and the role list keeps its old items.
     */
    void selectionDone() {
        StringBuilder ids = new StringBuilder();
        for (int i : getSelectedIndicies()) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(i);
        }
        if (ids.length() > 0) {
            new RoleAsync().execute(ids.toString());
        }
    }

    public class RoleAsync extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            try {
                HttpPost httpPost = new HttpPost("https://service.example/api/request/getFunctionalRole");
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("functional_area_id", params[0]));
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
                HttpResponse response = Login_Activity.client.execute(httpPost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                response_str = result.toString();
                List<String> roles = new ArrayList<>();
                // The body must be a JSON array of objects that each have role_name; any network
                // or parse failure returns null.
                JSONArray dataArray = new JSONArray(response_str);
                for (int i = 0; i < dataArray.length(); i++) {
                    roles.add(dataArray.getJSONObject(i).getString("role_name"));
                }
                return roles;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> roles) {
            super.onPostExecute(roles);
            Log.e("Response", "is" + response_str);
            // A null result leaves the role list and its spinner as they were; otherwise the list
            // is rebuilt with "Select" at index 0 as the placeholder.
            if (roles != null) {
                Home_fragment.role.clear();
                Home_fragment.role.add(0, "Select");
                Home_fragment.role.addAll(roles);
                Home_fragment.E_role.setItems_R(Home_fragment.role);
            }
        }
    }
}
