package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.os.Bundle;

/** A see-through activity that does one thing its intent asks for, in handleIntent. */
public abstract class TTDelegateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    protected abstract void handleIntent();
}
