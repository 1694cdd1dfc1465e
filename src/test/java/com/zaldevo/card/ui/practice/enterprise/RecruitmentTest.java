/*
 * Runs as the company, reaching its own postings through leaveBeforeAnswer. A new posting is
 * filled with fill, its dialog fields set with choose, checked through a preview round trip, then
 * stored, edited and deleted, with find locating it by title because its list position is not
 * fixed. The stored bean shows how the dialog picks are saved.
 */
package com.zaldevo.card.ui.practice.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A company posts a recruitment through the wage, type and benefit dialogs and a preview,
 * edits it, then deletes it.
 */
public class RecruitmentTest extends PracticeTestCase {

    @Test
    public void postThroughDialogsThenDelete() {
        leaveBeforeAnswer(openMarket(COMPANY).findViewById(R.id.indicator_receive_demand))
                .findViewById(R.id.indicator_receive_demand).performClick();
        idle();
        RecruitmentsFragment mine = (RecruitmentsFragment) top();
        ListView list = list(mine);
        // The company starts with four postings; the later counts of five and four follow from
        // this.
        assertEquals(4, list.getAdapter().getCount());

        mine.getView().findViewById(R.id.mroe).performClick();
        idle();
        View form = top().getView();
        fill(form, R.id.employment, "审计助理");
        fill(form, R.id.enterprise_name, "杭州明达财务有限公司");
        fill(form, R.id.enterprise_location, "杭州市西湖区文三路1号");
        fill(form, R.id.contacts_name, "周经理");
        fill(form, R.id.contacts_number, "13900000001");
        fill(form, R.id.enterprise_email, "hr@example.com");
        fill(form, R.id.work_certification, "审计师");
        fill(form, R.id.work_time, "周一至周五");
        fill(form, R.id.promulgator, "周经理");
        fill(form, R.id.promulgator_number, "13900000009");
        // Every text field is filled but no wage is chosen, so the wage check is the one that
        // refuses.
        form.findViewById(R.id.comment).performClick();
        assertEquals("工资待遇不能为空!", ShadowToast.getTextOfLatestToast());

        choose(form, R.id.work_treatment, R.id.wage_2k_4k);
        choose(form, R.id.work_category, R.id.part_time);
        // Two benefit choices are ticked in one dialog and shown joined by a comma with no space.
        choose(form, R.id.employee_benefit, R.id.insurance, R.id.travel);
        assertEquals("五险一金,假日旅游", text(form, R.id.employee_benefit));
        form.findViewById(R.id.preview).performClick();
        idle();
        top().getView().findViewById(R.id.back).performClick();
        idle();
        // Read again after returning from the preview, so the check covers the form as redisplayed
        // with all three dialog picks kept.
        form = top().getView();
        assertEquals("2000-4000元 兼职 五险一金,假日旅游", text(form, R.id.work_treatment) + " "
                + text(form, R.id.work_category) + " " + text(form, R.id.employee_benefit));
        form.findViewById(R.id.comment).performClick();
        idle();
        assertEquals("需求提交成功", ShadowToast.getTextOfLatestToast());

        list = list(top());
        assertEquals(5, list.getAdapter().getCount());
        int position = find(list, "审计助理");
        RecruitmentBean posted = (RecruitmentBean) list.getAdapter().getItem(position);
        // Worked example of storage: the wage text is kept as shown, the part-time type becomes 2
        // and the insurance and travel benefits become 1,5.
        assertEquals("2000-4000元 2 1,5", posted.workWages + " " + posted.workType + " " + posted.employeeBenefit);

        // An edit, with the benefits not picked again, replaces the posting.
        row(list, position).findViewById(R.id.swipe).performClick();
        idle();
        // In the preview of the company's own posting, the collect button opens the form again for
        // editing.
        top().getView().findViewById(R.id.collect).performClick();
        idle();
        form = top().getView();
        fill(form, R.id.employment, "审计专员");
        form.findViewById(R.id.comment).performClick();
        idle();
        assertEquals("需求提交成功", ShadowToast.getTextOfLatestToast());
        top().getView().findViewById(R.id.back).performClick();
        idle();
        list = list(top());
        // The count stays five and the old title is gone, so saving the edit replaced the posting
        // instead of adding one, and the fields not touched keep their stored values.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(-1, find(list, "审计助理"));
        position = find(list, "审计专员");
        posted = (RecruitmentBean) list.getAdapter().getItem(position);
        assertEquals("2000-4000元 2 1,5", posted.workWages + " " + posted.workType + " " + posted.employeeBenefit);
        assertEquals("13900000009", posted.promulgatorNumber);

        row(list, position).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Scans every position and returns the first with that title, or -1 when none matches; each
     * item must be a RecruitmentBean or the cast fails.
     */
    private static int find(ListView list, String employment) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (employment.equals(((RecruitmentBean) list.getAdapter().getItem(i)).employment)) {
                return i;
            }
        }
        return -1;
    }

    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens the dialog behind the field, taps the choices and confirms. */
    private static void choose(View form, int field, int... choices) {
        form.findViewById(field).performClick();
        // Relies on the click having shown the dialog at once, as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int choice : choices) {
            dialog.findViewById(choice).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
