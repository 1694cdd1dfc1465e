/*
 * Runs as the company: leaveBeforeAnswer opens and abandons the received-resume screen once, and
 * the header it returns opens that screen again for real. The test then opens the one resume,
 * replies through a popup and deletes it from the list.
 */
package com.zaldevo.card.ui.practice.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The company sees the resume sent to it, replies to it and deletes it.
 */
public class ReceiveResumesTest extends PracticeTestCase {

    @Test
    public void seeReplyAndDeleteReceivedResume() throws Exception {
        leaveBeforeAnswer(openMarket(COMPANY).findViewById(R.id.indicator_receive_resume)).findViewById(R.id.indicator_receive_resume).performClick();
        idle();
        ListView list = list(top());
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.swipe).performClick();
        idle();
        View preview = top().getView();
        assertEquals("张明", ((TextView) preview.findViewById(R.id.name)).getText().toString());
        preview.findViewById(R.id.comment).performClick();
        // The reply box is a popup window, found through the application's shadow as the latest
        // one shown.
        View answer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) answer.findViewById(R.id.content)).setText("请来面试");
        answer.findViewById(R.id.sure).performClick();
        idle();
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new AVQuery<AVObject>("kReplyInfoTable").whereEqualTo("content", "请来面试").find().size());

        preview.findViewById(R.id.back).performClick();
        idle();
        // The list is fetched again because back put the list fragment on top anew.
        list = list(top());
        row(list, 0).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // The list empties but the record stays with its state set to 3, so deleting here marks
        // the row instead of removing it.
        assertEquals("3", new AVQuery<AVObject>("kSendResumeTbale").get("send01").getString("state"));
    }
}
