package com.game.SuperMii;

import android.app.Application;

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
}
