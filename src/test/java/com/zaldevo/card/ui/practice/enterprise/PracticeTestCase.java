package com.zaldevo.card.ui.practice.enterprise;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The talent market's tests: a seeded user logs in and opens the market tab.
 */
public abstract class PracticeTestCase extends AppTestCase {

    protected static final String COMPANY = "13900000001";
    protected static final String APPLICANT = "13900000002";

    protected ActivityController<MainActivity> controller;

    protected MainActivity activity;

    /** Logs in, then shows the talent market tab (3) of a new main screen; returns its header. */
    protected View openMarket(String phone) {
        logIn(phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.setCurrentTab(3);
        idle();
        ListView list = (ListView) tab().getView().findViewById(android.R.id.list);
        return list.getAdapter().getView(0, null, list);
    }

    protected Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The fragment last opened over the main screen. */
    protected Fragment top() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertNotNull(fragment);
        return fragment;
    }

    /** Opens the screen behind the view, leaves it before its answer comes, then takes the answer. */
    protected View leaveBeforeAnswer(View opener) {
        opener.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        top().getView().findViewById(R.id.back).performClick();
        idle();
        return row(list(tab()), 0);
    }

    protected static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** A freshly bound row of the list, as the list would show it at that position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
