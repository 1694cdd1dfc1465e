/*
 * Carries one resume between the app and a kResumeInfoTable AVObject. The constructor and
 * toAVObject map fields to stored keys, and several names differ: birthplace is origin, profession
 * is professional, workExperience is experience and selfIntroduction is introduce. userIcon is
 * neither read nor written. objectId and createAt are read but never written back.
 */
package com.zaldevo.card.bean;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class ResumeBean implements Serializable {

    private static final long serialVersionUID = -257532220359003640L;

    public String objectId;
    /**
     * Taken from the stored object's creation time.
     */
    public Date createAt;
    //姓名
    public String name;
    //应聘职位
    public String applicant;
    //年龄
    public String age;
    //性别
    public String sex;
    //籍贯
    public String birthplace;
    //婚姻状况
    public String marriage;
    //手机号码
    public String phone;
    //邮箱地址
    public String email;
    //学历
    public String education;
    //所学专业
    public String profession;
    //所持证书
    public String certificate;
    //使用软件
    public String software;
    //工作经验
    public String workExperience;
    //自我介绍
    public String selfIntroduction;
    //头像
    public String userIcon;

    public String userName;

    public byte[] imageBytes;

    public ResumeBean() {
    }

    public ResumeBean(AVObject avObject) {
        this.objectId = avObject.getObjectId();
        this.createAt = avObject.getCreatedAt();
        this.name = avObject.getString("name");
        this.applicant = avObject.getString("applicant");
        this.age = avObject.getString("age");
        this.sex = avObject.getString("sex");
        this.birthplace = avObject.getString("origin");
        this.marriage = avObject.getString("marriage");
        this.phone = avObject.getString("phone");
        this.email = avObject.getString("email");
        this.education = avObject.getString("education");
        this.profession = avObject.getString("professional");
        this.certificate = avObject.getString("certificate");
        this.software = avObject.getString("software");
        this.workExperience = avObject.getString("experience");
        this.selfIntroduction = avObject.getString("introduce");
        this.imageBytes = avObject.getBytes("image");
        this.userName = avObject.getString("userName");
    }

    public AVObject toAVObject() {
        AVObject avObject = new AVObject("kResumeInfoTable");
        avObject.put("name", name);
        avObject.put("applicant", applicant);
        avObject.put("age", age);
        avObject.put("sex", sex);
        avObject.put("origin", birthplace);
        avObject.put("marriage", marriage);
        avObject.put("phone", phone);
        avObject.put("email", email);
        avObject.put("education", education);
        avObject.put("professional", profession);
        avObject.put("certificate", certificate);
        avObject.put("software", software);
        avObject.put("experience", workExperience);
        avObject.put("introduce", selfIntroduction);
        // Every resume written through this method gets the state "1", whatever it held before.
        avObject.put("state", "1");
        avObject.put("image", imageBytes);
        avObject.put("userName", userName);
        return avObject;
    }
}
