/*
 * Application subclass that forwards onCreate to an AtlasApplicationImpl built with this
 * application.
 */
package com.qualevel.gamesdk.framework;

import android.app.Application;

public class AtlasApplication extends Application {
    AtlasApplicationImpl applicationImpl = new AtlasApplicationImpl(this);

    @Override
    public void onCreate() {
        super.onCreate();
        applicationImpl.onCreate(this);
    }
}
