/*
 * Starts the app the way a launcher would, by resolving the package's launch intent to its
 * activity class. It then checks that the splash screen hands over to the signature grid through
 * an intent with a custom action. The handover comes after a delay or a touch, so it is awaited by
 * polling.
 */
package com.galrafen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.prisatia.customgridview.CustViewMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start, as a launcher runs it: the manifest's launcher activity, then the grid. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Takes the launcher activity from the package manager instead of naming it, so the test also
     * checks which activity is the launcher.
     */
    private Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Waits until the activity has started the next screen and finished; gives that intent. */
    private static Intent awaitHandOver(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next = null;
        // Loops until an intent was seen and the activity is finishing, or time runs out; the
        // intent is fetched once and kept, since getNextStartedActivity takes it off the queue.
        while ((next == null || !activity.isFinishing()) && System.currentTimeMillis() < end) {
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void splashHandsOnToTheSignatureGrid() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = launch();
        assertTrue(splash instanceof SplashScreen);

        Intent next = awaitHandOver(splash, 5000);
        // The splash must stay at least two seconds before handing over.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("com.google.app.splashy.CLEARSPLASH", next.getAction());
        // The custom action must resolve through the manifest to the grid activity.
        assertEquals(CustViewMain.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);

        Robolectric.buildActivity(CustViewMain.class, next).setup();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No signature saved", shadowOf(offer).getMessage().toString());
    }

    @Test
    public void touchEndsTheSplashEarly() throws Exception {
        Activity splash = launch();
        // A touch must end the splash within one second, well before the two-second wait.
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("com.google.app.splashy.CLEARSPLASH", awaitHandOver(splash, 1000).getAction());
    }
}
