/*
 * Starts the app as a launcher would: builds GameActivity under Robolectric with showMemory taken
 * from a JVM system property, sends log output to the console, then prints the loaded URL and,
 * when the readout is visible, its text.
 */
package com.dallevo.sywl;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** The start: the host launches GameActivity (mvn -q test -Dtest=LaunchGame [-DshowMemory=true]). */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("showMemory", Boolean.getBoolean("showMemory"));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        System.out.println("loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        if (activity.textView.getVisibility() == View.VISIBLE) {
            System.out.println(activity.textView.getText());
        }
    }
}
