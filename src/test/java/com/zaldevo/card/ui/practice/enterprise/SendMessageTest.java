/*
 * Runs as the company on its sent replies: the list is reached through leaveBeforeAnswer, the one
 * reply is opened and closed, then deleted.
 */
package com.zaldevo.card.ui.practice.enterprise;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The company sees the replies it sent, opens one and deletes it.
 */
public class SendMessageTest extends PracticeTestCase {

    @Test
    public void seeOpenAndDeleteSentReply() throws Exception {
        leaveBeforeAnswer(openMarket(COMPANY).findViewById(R.id.indicator_send_message)).findViewById(R.id.indicator_send_message).performClick();
        idle();
        ListView list = list(top());
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.swipe).performClick();
        idle();
        // The opened reply shows the applicant's name from the stored data.
        assertEquals("张明", ((TextView) top().getView().findViewById(R.id.name)).getText().toString());
        top().getView().findViewById(R.id.back).performClick();
        idle();
        list = list(top());

        row(list, 0).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // The row leaves the list but the reply record stays with fromState set to 2, so this
        // deletion marks only the sender's side.
        assertEquals("2", new AVQuery<AVObject>("kReplyInfoTable").get("reply01").getString("fromState"));
    }
}
