/*
 * Drives MainActivity in Robolectric through its tab bar and back key. At start MainFragment fills
 * the tab content; tapping the second of four tabs swaps in SubjectDownloadFragment and selects
 * that tab. The first back press only shows a toast and leaves the activity running, while the
 * second finishes it.
 */
package com.zaldevo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaldevo.card.ui.download.SubjectDownloadFragment;
import com.zaldevo.card.ui.main.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs, and back twice to leave.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The fragment is looked up in realtabcontent, the container whose content the tabs swap.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MainFragment);

        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("真题下载", ((TextView) tabs.getChildTabViewAt(1)).getText().toString());
        tabs.getChildTabViewAt(1).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof SubjectDownloadFragment);
        assertTrue(tabs.getChildTabViewAt(1).isSelected());

        pressBack(activity);
        assertEquals("再次点击退出该应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full ACTION_DOWN then ACTION_UP pair, because an Activity handles the back key on
     * key up after tracking the matching key down.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
