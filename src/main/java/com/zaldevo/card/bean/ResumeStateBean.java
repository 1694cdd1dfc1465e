/*
 * Links a resume to a job posting between two people, each side with its own state string. The
 * constructor reads only ids, states and content from the stored object. The nested resume and
 * recruitment beans stay null until setResumeBean and setRecruitmentBean are given separately
 * fetched objects.
 */
package com.zaldevo.card.bean;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class ResumeStateBean implements Serializable {

    private static final long serialVersionUID = 7636466796160860538L;

    public String objectId;

    public String fromPeople;

    public String toPeople;

    public String resumeID;

    public String fromState;

    public String toState;

    public String recruitmentID;

    public String content;

    public RecruitmentBean recruitmentBean;

    public ResumeBean resumeBean;

    public Date updated;

    public ResumeStateBean(AVObject avObject) {
        this.objectId = avObject.getObjectId();
        this.fromPeople = avObject.getString("fromPeople");
        this.toPeople = avObject.getString("toPeople");
        this.resumeID = avObject.getString("resumeID");
        this.fromState = avObject.getString("fromState");
        this.toState = avObject.getString("toState");
        this.recruitmentID = avObject.getString("recruitmentID");
        this.content = avObject.getString("content");
        this.updated = avObject.getUpdatedAt();
    }

    /**
     * Wraps the given object in a new ResumeBean, replacing any earlier one.
     */
    public void setResumeBean(AVObject avObject) {
        this.resumeBean = new ResumeBean(avObject);
    }

    /**
     * Wraps the given object in a new RecruitmentBean, replacing any earlier one.
     */
    public void setRecruitmentBean(AVObject avObject) {
        this.recruitmentBean = new RecruitmentBean(avObject);
    }
}
