/*
 * Application subclass that publishes itself through a static instance in onCreate and then
 * initializes the display and module helpers; getInstance returns null until onCreate has run.
 */
package com.valvotra.app.printerplugin;

import support.kit.core.init.ModuleInitializer;
import app.permission.dialog.DisplayUtils;

import android.app.Application;

public class PluginApp extends Application {

    public static PluginApp instance;

    public static PluginApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        DisplayUtils.init(this);
        ModuleInitializer.INSTANCE.init(this);
    }
}
