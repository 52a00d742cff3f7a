package com.game.SuperMii;

import android.app.Application;
import android.app.Instrumentation;
import android.view.KeyEvent;

public class SuperMiiApplication extends Application {
    private static SuperMiiApplication sApplication = null;

    static SuperMiiApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        GoogleAdManager.getInstance().initAds(this);
    }

    /**
     * Posts a back key press (down and up) to the window on top. Instrumentation refuses the main
     * thread, so the key is sent from a thread of its own.
     */
    void postBackEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }
}
