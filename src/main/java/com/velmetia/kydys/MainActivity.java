/*
 * Starts the app as a Flutter screen, adds the shared CommonPlugin instance to each engine it
 * configures, and hands activity results with request code 221 to ApproveHandler.
 */
package com.velmetia.kydys;

import android.content.Intent;

import app.notify.ApproveHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import plugin.CommonPlugin;

/** The app's start: Flutter draws it, CommonPlugin answers its channel. */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Added after super, which registers the generated plugins, so the engine's own setup runs
        // first.
        flutterEngine.getPlugins().add(CommonPlugin.Companion.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code go only to super.
        if (requestCode == 221) {
            ApproveHandler.INSTANCE.onActivityResult(resultCode, data);
        }
    }
}
