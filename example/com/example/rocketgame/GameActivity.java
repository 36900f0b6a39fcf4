package com.example.rocketgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The game's main activity, where the game calls login and pay. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Example game");
        setContentView(text);
    }
}
