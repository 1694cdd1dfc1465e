/*
 * Exercises the applicant's side of the talent market: the header returned by openMarket holds the
 * filter buttons, and titles reads the adapter behind the list's header wrapper after each click.
 * The test filters, reloads, rebinds a row, then opens the first posting and drives its collect
 * and apply buttons, checking toasts and counting the stored rows for that posting.
 */
package com.zaldevo.card.ui.practice.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.tool.Tools;
import com.zaldevo.card.ui.practice.MarketAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The market lists approved recruitments, filters them, opens one, collects it and applies.
 */
public class MarketTest extends PracticeTestCase {

    @Test
    public void filtersOpensCollectsAndApplies() throws Exception {
        View header = openMarket(APPLICANT);
        ListView list = list(tab());
        assertEquals("[会计, 出纳, 会计实习生]", titles(list));

        // Filters combine: part-time leaves one title; after resetting the type, wage_discuss
        // leaves one; adding the insurance benefit leaves none; switching the wage to 4k-6k with
        // insurance kept leaves one again, so a second wage pick replaces the first while the
        // benefit stays.
        header.findViewById(R.id.part_time).performClick();
        assertEquals("[出纳]", titles(list));
        header.findViewById(R.id.not_limit).performClick();
        header.findViewById(R.id.wage_discuss).performClick();
        assertEquals("[会计实习生]", titles(list));
        header.findViewById(R.id.welfare_insurance).performClick();
        assertEquals("[]", titles(list));
        header.findViewById(R.id.wage_4k_6k).performClick();
        assertEquals("[会计]", titles(list));
        // The reload when the screen comes back keeps the picked filters.
        controller.pause().resume();
        idle();
        assertEquals("[会计]", titles(list));
        // A row bound again to a posting without an image shows none, not the earlier one.
        RecruitmentBean shown = (RecruitmentBean) list.getAdapter().getItem(1);
        // Position 1 of the wrapped list is the first posting, since position 0 is the header; its
        // image bytes exist only while the row is first bound and are cleared before it is bound
        // again.
        shown.imageBytes = Tools.Bitmap2Bytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View recycled = row(list, 1);
        shown.imageBytes = null;
        // Passing the recycled view as convertView makes the adapter reuse it, so a null bitmap
        // means binding cleared the earlier image instead of leaving it on the view.
        assertNull(((BitmapDrawable) ((ImageView) list.getAdapter().getView(1, recycled, list)
                .findViewById(R.id.icon)).getDrawable()).getBitmap());

        // A freshly bound row is clicked directly, so the row's own click listener, not the list's
        // item listener, opens the detail.
        row(list, 1).performClick();
        idle();
        View detail = top().getView();
        assertTrue(top() instanceof RecruitmentPreviewFragment);
        assertEquals("会计", ((TextView) detail.findViewById(R.id.work_name)).getText().toString());

        detail.findViewById(R.id.collect).performClick();
        idle();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new AVQuery<AVObject>("kRecruitmentColletTable")
                .whereEqualTo("recruitmentID", "recruit01").find().size());

        detail.findViewById(R.id.hand).performClick();
        idle();
        // The apply button shows a dialog whose list holds the applicant's resumes; picking the
        // first one sends it.
        ListView resumes = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        resumes.performItemClick(row(resumes, 0), 0, 0);
        idle();
        assertEquals("投递简历成功！", ShadowToast.getTextOfLatestToast());
        // Two rows are expected for this posting after a single send, so the stored data already
        // held one.
        assertEquals(2, new AVQuery<AVObject>("kSendResumeTbale")
                .whereEqualTo("recruitmentID", "recruit01").find().size());

        // Leaving before the resume list comes shows no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // There is no idle between the two clicks, so back runs while the resume request is still
        // pending.
        detail.findViewById(R.id.hand).performClick();
        detail.findViewById(R.id.back).performClick();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static String titles(ListView list) {
        // Unwraps the header adapter so the header row is not counted; the result is formatted
        // like List.toString, giving "[]" when nothing matches.
        MarketAdapter adapter = (MarketAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(((RecruitmentBean) adapter.getItem(i)).employment);
        }
        return "[" + titles + "]";
    }
}
