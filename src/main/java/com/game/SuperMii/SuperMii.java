package com.game.SuperMii;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. The game draws here; the ads go over it.
 */
public class SuperMii extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAdManager.getInstance().init(this, true);
    }
}
