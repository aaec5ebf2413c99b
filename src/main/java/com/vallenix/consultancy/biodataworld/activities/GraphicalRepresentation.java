/*
 * Activity whose only work is inflating activity_graphical_representation as its content view; it
 * reads no extras and keeps no state.
 */
package com.vallenix.consultancy.biodataworld.activities;

import android.app.Activity;
import android.os.Bundle;

import com.vallenix.consultancy.biodataworld.R;

/**
 * Shows the titled graphic.
 */
public class GraphicalRepresentation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphical_representation);
    }
}
