/*
 * Main screen that hosts four fragment tabs in a BaseTabGroup. The tab group is kept in a static
 * field so other code can switch tabs through the static setCurrentTab. The back key needs two
 * presses within two seconds to leave, timed by a Handler message that clears a flag. Activity
 * results are passed on to BaseFragment children before the activity's own handling.
 */
package com.zaldevo.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.download.SubjectDownloadFragment;
import com.zaldevo.card.ui.help.HelpFragment;
import com.zaldevo.card.ui.main.MainFragment;
import com.zaldevo.card.ui.practice.enterprise.TalentMarketFragment;
import com.zaldevo.card.view.tab.BaseTabGroup;

import java.util.List;

public class MainActivity extends FragmentActivity {

    /**
     * Static so setCurrentTab can reach it without an instance. Each onCreate overwrites it with
     * the newest activity's tab group. Until then it is null, and setCurrentTab does nothing.
     */
    private static BaseTabGroup mMainTabGroup;

    /**
     * Stays at -1 until initViews selects the first tab.
     */
    private int mCurrentTabPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainTabGroup = (BaseTabGroup) findViewById(R.id.main_tabgroup);
        initViews(mMainTabGroup);
    }

    /**
     * True between a consumed first back press and the delayed message that clears it.
     */
    private boolean isPressedBack;

    /**
     * Receives only the delayed message posted in onKeyDown. Handling it ends the window in which
     * a second back press exits.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isPressedBack = false;
        }
    };

    /**
     * Applies only when no fragment is on the back stack. The first back press shows a hint and is
     * consumed. A second press within MAX_EXIT_INTERVAL (2000 ms) falls through to the default
     * handling. Every press restarts the timer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = this.getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count == 0) {
                mHandler.removeMessages(0x01);
                // Trace: a press at 0 ms is consumed and the flag is cleared at 2000 ms. A second
                // press at 1500 ms finds the flag set and goes to the default handling. A press at
                // 2500 ms instead finds the flag clear and is consumed again.
                mHandler.sendEmptyMessageDelayed(0x01, MAX_EXIT_INTERVAL);
                if (!isPressedBack) {
                    isPressedBack = true;
                    Toaster.toast("再次点击退出该应用");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final long MAX_EXIT_INTERVAL = 2000;
    private static final long MAX_LOADING_INTERVAL = 1000;

    private void initViews(BaseTabGroup tabGroup) {
        // setup runs before the four tabs are added. Position 0 is then selected.
        tabGroup.setup();
        tabGroup.addTab(MainFragment.class, null);
        tabGroup.addTab(SubjectDownloadFragment.class, null);
        tabGroup.addTab(HelpFragment.class, null);
        tabGroup.addTab(TalentMarketFragment.class, null);
        mCurrentTabPosition = 0;
        tabGroup.setCurrentTab(mCurrentTabPosition);
    }

    public static void setCurrentTab(int position) {
        if (null != mMainTabGroup){
            mMainTabGroup.setCurrentTab(position);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Only fragments that are BaseFragment instances get the result. The activity's own
        // handling runs afterwards.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
