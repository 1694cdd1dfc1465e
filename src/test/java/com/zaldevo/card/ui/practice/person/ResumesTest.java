/*
 * Runs as the applicant on the resume list: a new resume is written through the form, previewed,
 * sent to a recruitment from the preview and deleted, then the seeded resume is edited. FIELDS and
 * VALUES fill the form, and resumes reads the stored table to check what deletion and editing left
 * behind.
 */
package com.zaldevo.card.ui.practice.person;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.R;
import com.zaldevo.card.ui.practice.enterprise.PracticeTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The applicant writes a new resume, previews it, sends it to a recruitment and deletes it.
 */
public class ResumesTest extends PracticeTestCase {

    /**
     * Paired by index with VALUES: both hold fourteen entries and VALUES[i] goes into the view
     * FIELDS[i].
     */
    private static final int[] FIELDS = {R.id.label_applicant, R.id.name, R.id.age, R.id.sex,
            R.id.birthplace, R.id.marriage, R.id.phone, R.id.email, R.id.education, R.id.profession,
            R.id.certificate, R.id.software, R.id.work_experience, R.id.self_introduction};
    private static final String[] VALUES = {"出纳", "李华", "22", "女", "浙江宁波", "未婚", "13900000003",
            "li@example.com", "大专", "财务管理", "会计从业资格证", "Excel", "无", "踏实肯干"};

    @Test
    public void newPreviewSendDelete() throws Exception {
        View header = leaveBeforeAnswer(openMarket(APPLICANT).findViewById(R.id.indicator_my_resume));
        header.findViewById(R.id.indicator_my_resume).performClick();
        idle();
        top().getView().findViewById(R.id.mroe).performClick();
        idle();
        View form = top().getView();
        // An empty form is refused with the email toast, so that check is the one that fires first
        // on an empty form.
        form.findViewById(R.id.commend).performClick();
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) form.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        form.findViewById(R.id.commend).performClick();
        idle();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        ListView list = list(top());
        // The seeded resume sits at position 0 and the new one at 1.
        assertEquals(2, list.getAdapter().getCount());
        row(list, 1).findViewById(R.id.swipe).performClick();
        idle();
        View preview = top().getView();
        assertEquals("李华", ((TextView) preview.findViewById(R.id.name)).getText().toString());
        assertEquals("编辑", ((TextView) preview.findViewById(R.id.collect)).getText().toString());

        preview.findViewById(R.id.comment).performClick();
        idle();
        ListView recruitments = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Position 1 of the recruitment dialog is the posting whose id is recruit02, as the count
        // checked below shows.
        row(recruitments, 1).performClick();
        idle();
        assertEquals("投递简历成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new AVQuery<AVObject>("kSendResumeTbale")
                .whereEqualTo("recruitmentID", "recruit02").find().size());

        preview.findViewById(R.id.back).performClick();
        idle();
        list = list(top());
        row(list, 1).findViewById(R.id.detel).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // Only the seeded resume remains, so this delete removed the record instead of marking it.
        assertEquals("张明 24", resumes());

        // Editing the seeded resume replaces it.
        row(list, 0).findViewById(R.id.swipe).performClick();
        idle();
        top().getView().findViewById(R.id.collect).performClick();
        idle();
        form = top().getView();
        ((TextView) form.findViewById(R.id.age)).setText("25");
        form.findViewById(R.id.commend).performClick();
        idle();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Still one record, now with age 25, so the edit overwrote the seeded resume rather than
        // adding a second.
        assertEquals("张明 25", resumes());
    }

    /** Name and age of every stored resume. */
    private static String resumes() throws Exception {
        // Joins each stored resume as name, a space and age, separated by a comma and a space, in
        // query order; an empty table gives an empty string.
        StringBuilder text = new StringBuilder();
        for (AVObject resume : new AVQuery<AVObject>("kResumeInfoTable").find()) {
            text.append(text.length() == 0 ? "" : ", ")
                    .append(resume.getString("name")).append(' ').append(resume.getString("age"));
        }
        return text.toString();
    }
}
