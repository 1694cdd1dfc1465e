package com.zaldevo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zaldevo.card.ui.download.SubjectDownloadFragment;
import com.zaldevo.card.ui.main.MainFragment;
import com.zaldevo.card.view.tab.BaseTabGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J2: the main screen's tabs, and back twice to leave.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        BaseTabGroup tabs = (BaseTabGroup) activity.findViewById(R.id.main_tabgroup);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MainFragment);

        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof SubjectDownloadFragment);
        assertTrue(tabs.getTabWidget().getChildTabViewAt(1).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再次点击退出该应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
