/*
 * The role picker reuses the parent's dialog and summary. It mirrors every selection change into
 * the static roleList as position strings, and its OK starts no request.
 */
package com.vallenix.consultancy.biodataworld.utilities;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The functional role picker: like MultiSelectionSpinner, and roleList holds the chosen roles'
 * positions as strings.
 */
public class MultiSelectionSpinner1 extends MultiSelectionSpinner {
    public static ArrayList<String> roleList = new ArrayList<>();

    public MultiSelectionSpinner1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems_R(List<String> list) {
        setItems(list);
    }

    @Override
    void selectionChanged() {
        // Cleared first so the list matches the current selection; positions 1 and 3 give
        // ["1","3"].
        roleList.clear();
        for (int i : getSelectedIndicies()) {
            roleList.add(String.valueOf(i));
        }
    }

    @Override
    void selectionDone() {
    }
}
