package com.mellador.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The example game's entry activity: a plain screen whose content is a FrameLayout. The SDK finds
 * it through the GAME_ENTRY meta-data and starts itself when it is created.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout: AdAdapter.setup adds its containers to the content root beside it.
        setContentView(new FrameLayout(this));
    }
}
