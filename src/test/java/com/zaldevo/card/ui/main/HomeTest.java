/*
 * Builds MainActivity and walks through its home page. It checks the banner adapter's count and
 * first title, and that a tap on the certificate grid starts CertificateIntroduceActivity with the
 * category. It then checks the teacher list's binding, call intent and reload, the banner's
 * automatic scroll, and the two shortcuts that switch tabs. Each shortcut leaves the home tab, so
 * the test returns to tab 0 through the static setCurrentTab before the next one.
 */
package com.zaldevo.card.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ContactBean;
import com.zaldevo.card.tool.Tools;
import com.zaldevo.card.view.banner.Banner;
import com.zaldevo.card.view.tab.BaseTabGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The home page's banner, certificate categories, help shortcuts and teachers.
 */
public class HomeTest extends AppTestCase {

    @Test
    public void bannerCategoriesShortcutsAndTeachers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        BaseTabGroup tabs = (BaseTabGroup) activity.findViewById(R.id.main_tabgroup);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_adbanner);
        AdBannerAdapter banners = (AdBannerAdapter) pager.getAdapter();
        // getRealCount gives the number of banner pages, 3; titles are read by page index.
        assertEquals(3, banners.getRealCount());
        assertEquals("考证报名", banners.getTitle(0));

        ((GridView) activity.findViewById(R.id.gv_main_all_certificate)).performItemClick(null, 1, 1);
        // Grid position 1 maps to 财会类, which is passed as the KEY_CERTIFICATETYPE extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateIntroduceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("财会类", intent.getStringExtra(AllFragment.KEY_CERTIFICATETYPE));

        ListView teachers = (ListView) activity.findViewById(R.id.lv_lianxilaoshi_all);
        assertEquals(5, teachers.getAdapter().getCount());
        // A row bound again to a teacher without a photo shows none, not the earlier one.
        ContactBean teacher = (ContactBean) teachers.getAdapter().getItem(0);
        // Binds with an 8x8 icon, clears icon, then rebinds the same convertView; only the second
        // binding is checked.
        teacher.icon = Tools.Bitmap2Bytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View row = teachers.getAdapter().getView(0, null, teachers);
        teacher.icon = null;
        assertNull(((BitmapDrawable) ((ImageView) teachers.getAdapter().getView(0, row, teachers)
                .findViewById(R.id.iv_icon_contact)).getDrawable()).getBitmap());
        teachers.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
        // An array holds the count, since a local captured by the anonymous observer must be
        // effectively final.
        final int[] reloads = {0};
        teachers.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // tv_change_all reloads the teachers. Exactly one onChanged, the callback that
        // notifyDataSetChanged triggers, must reach the observer, and five rows must remain.
        activity.findViewById(R.id.tv_change_all).performClick();
        idle();
        assertEquals(1, reloads[0]);
        assertEquals(5, teachers.getAdapter().getCount());

        // the banner rolls to its second page by itself, whose tap opens the talent market
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of main-looper time move the banner from page 0 to page 1. The tap on
        // pager child 0 that follows must switch to tab 3.
        assertEquals(1, Banner.currentPosition);
        pager.getChildAt(0).performClick();
        idle();
        assertEquals(3, tabs.getCurrentTab());

        MainActivity.setCurrentTab(0);
        idle();
        // tv_proxy_all opens tab 2 with the agency radio checked; tv_help_all checks sign_up
        // instead.
        activity.findViewById(R.id.tv_proxy_all).performClick();
        idle();
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(((RadioButton) activity.findViewById(R.id.agency)).isChecked());

        MainActivity.setCurrentTab(0);
        idle();
        activity.findViewById(R.id.tv_help_all).performClick();
        idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.sign_up)).isChecked());
    }
}
