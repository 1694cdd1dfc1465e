/*
 * Runs as the applicant on received replies, reached through leaveBeforeAnswer. The reply detail
 * shows the sender, the text and the recruitment title, and tapping that recruitment opens its
 * preview.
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
 * The applicant reads the company's reply with the recruitment it answers, then deletes it.
 */
public class ReceiveMessageTest extends PracticeTestCase {

    @Test
    public void readReplyThenDelete() throws Exception {
        leaveBeforeAnswer(openMarket(APPLICANT).findViewById(R.id.indicator_receive_message)).findViewById(R.id.indicator_receive_message).performClick();
        idle();
        ListView list = list(top());
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.swipe).performClick();
        idle();
        View detail = top().getView();
        assertEquals("来自 13900000001 的回复", text(detail, R.id.from_people));
        assertEquals("您好，请于下周一上午来公司面试。", text(detail, R.id.content));
        assertEquals("会计", text(detail, R.id.title));
        detail.findViewById(R.id.recruitment_layout).performClick();
        idle();
        assertTrue(top() instanceof RecruitmentPreviewFragment);

        // Deletes through the list fetched before the detail was opened, without going back first.
        row(list, 0).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // The reply record stays with toState set to 2, the receiving side's flag, while the
        // sender's deletion marks fromState.
        assertEquals("2", new AVQuery<AVObject>("kReplyInfoTable").get("reply01").getString("toState"));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
