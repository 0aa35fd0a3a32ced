package com.dordetor.swd3mg;

import android.app.Activity;
import android.os.Bundle;

/**
 * The guide that a tap on the overlay icon opens, as a dialog over the other app.
 */
public class PopupGuide extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_guide);
    }
}
