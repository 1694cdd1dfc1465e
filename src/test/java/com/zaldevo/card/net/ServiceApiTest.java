/*
 * Calls three ServiceApi methods back to back, each with a listener that appends its response, or
 * its error message, to one shared list. The test then idles and reads the answers by position,
 * taking the list order to follow the call order: resumes, then the recruitment, then the
 * certificate details. It also reads the sent-resume row back to check that fetching the resume
 * set that row's state to "2".
 */
package com.zaldevo.card.net;

import static org.junit.Assert.assertEquals;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.bean.CertificateDetail;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.listener.OnResponseListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ServiceApi calls that no screen makes.
 */
public class ServiceApiTest extends AppTestCase {

    /** Collects the answers of a call. */
    private static <T> OnResponseListener<T> into(final List<Object> answers) {
        // Success and error go into the same list. A failed call therefore leaves a String where a
        // bean is expected, and the cast below throws instead of the test passing quietly.
        return new OnResponseListener<T>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(T response) {
                answers.add(response);
            }

            @Override
            public void onError(String message) {
                answers.add(message);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void getResumeMarksItReadGetRecruitmentAndCertificatesOfEveryCity() throws Exception {
        List<Object> answers = new ArrayList<Object>();
        ServiceApi.getResume("send01", "resume01", ServiceApiTest.<ArrayList<ResumeBean>>into(answers));
        ServiceApi.getRecruitment("recruit01", ServiceApiTest.<RecruitmentBean>into(answers));
        ServiceApi.getCertificateDetail("财会类",
                ServiceApiTest.<ArrayList<CertificateDetail>>into(answers));
        idle();

        ArrayList<ResumeBean> resumes = (ArrayList<ResumeBean>) answers.get(0);
        assertEquals(1, resumes.size());
        assertEquals("张明", resumes.get(0).name);
        assertEquals("2", new AVQuery<AVObject>(ServiceApi.kSendResumeTbale).get("send01")
                .getString("state"));

        assertEquals("会计", ((RecruitmentBean) answers.get(1)).employment);

        // Cities are gathered into a set so that order and repeats are ignored. Details for both
        // 全国 and 杭州 must appear, and no other city may.
        Set<String> cities = new HashSet<String>();
        for (CertificateDetail detail : (ArrayList<CertificateDetail>) answers.get(2)) {
            assertEquals("财会类", detail.mainTitle);
            cities.add(detail.city);
        }
        assertEquals(new HashSet<String>(Arrays.asList("全国", "杭州")), cities);
    }
}
