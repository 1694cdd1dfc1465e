/*
 * Launches StartActivity several times to check where it sends the user. On a first run it starts
 * WelcomeActivity, whose start button leads to MainActivity. On a later run nothing starts at
 * once; MainActivity follows after a wait, and the splash finishes. The second test raises the
 * stored remote versionCode so each launch shows an update dialog. Its negative button goes on to
 * the welcome page, and its positive button opens an ACTION_VIEW intent and finishes the splash.
 */
package com.zaldevo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The splash screen checks the version, then opens the welcome pages or the main screen.
 */
public class StartActivityTest extends AppTestCase {

    /**
     * Builds and sets up a fresh StartActivity and idles before returning, so the checks see
     * whatever the launch started.
     */
    private StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void firstLaunchWelcomesThenLaterLaunchOpensMainAfterOneSecond() throws Exception {
        StartActivity first = launch();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcomeActivity.findViewById(R.id.startBtn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcomeActivity).getNextStartedActivity().getComponent().getClassName());

        StartActivity later = launch();
        // A later launch starts nothing at once. The 1300 ms sleep is longer than the one second
        // named by the test, and the idle that follows lets the delayed start run.
        assertEquals(null, shadowOf(later).getNextStartedActivity());
        Thread.sleep(1300);
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void higherRemoteVersionOffersUpdate() throws Exception {
        // Takes the first versionInfo row and raises its versionCode to 2, which the test expects
        // to exceed the app's own code. Both launches below then show the update dialog.
        AVObject info = new AVQuery<AVObject>("versionInfo").find().get(0);
        info.put("versionCode", 2);
        info.saveInBackground();
        idle();

        StartActivity no = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("有新版本!是否更新?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(no).getNextStartedActivity().getComponent().getClassName());

        // The raised version is still stored, so this second launch shows the dialog again and its
        // positive button is tested.
        StartActivity yes = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(yes.isFinishing());
    }
}
