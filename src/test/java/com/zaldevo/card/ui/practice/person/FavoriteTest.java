/*
 * Runs as the applicant and opens the favourites straight from the header, without
 * leaveBeforeAnswer. Favourites are listed only after a work type is picked in the filter row.
 */
package com.zaldevo.card.ui.practice.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.R;
import com.zaldevo.card.ui.practice.enterprise.PracticeTestCase;
import com.zaldevo.card.ui.practice.enterprise.RecruitmentPreviewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The applicant's favourites, shown by work type; one is opened, then deleted.
 */
public class FavoriteTest extends PracticeTestCase {

    @Test
    public void filterOpenDelete() throws Exception {
        openMarket(APPLICANT).findViewById(R.id.indicator_my_favorite).performClick();
        idle();
        View view = top().getView();
        ListView list = list(top());
        View empty = view.findViewById(R.id.layout_empty_favorite);
        // Position 0 is the work type filter; the seeded favourite is a part-time job.
        assertEquals(1, list.getAdapter().getCount());
        // With only the filter row present the empty view shows; after picking part-time the
        // favourite appears at position 1 and the empty view hides.
        assertEquals(View.VISIBLE, empty.getVisibility());
        row(list, 0).findViewById(R.id.favorite_part_time).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());

        row(list, 1).findViewById(R.id.swipe).performClick();
        idle();
        assertTrue(top() instanceof RecruitmentPreviewFragment);
        assertEquals("出纳", ((TextView) top().getView().findViewById(R.id.work_name)).getText().toString());
        top().getView().findViewById(R.id.back).performClick();
        idle();
        list = list(top());
        // Part-time is picked again on the list read after coming back, so that row 1 is the
        // favourite when it is deleted.
        row(list, 0).findViewById(R.id.favorite_part_time).performClick();

        row(list, 1).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // Unlike replies and resumes sent, deleting a favourite removes its record from the table.
        assertEquals(0, new AVQuery<AVObject>("kRecruitmentColletTable").find().size());
    }
}
