/*
 * Carries one job posting between the app and a kRecruitmentTable AVObject. The constructor reads
 * the stored keys into fields, and toAVObject writes them back under the same keys. Benefits are
 * stored as one comma-separated string of integer codes. getEmployeeBenefit parses that string
 * once into a cached Benefit list, and haveBenefit compares its titles. When writing, the userName
 * comes from the current UserManager user rather than the field, and the type is written as a
 * WorkType tag.
 */
package com.zaldevo.card.bean;

import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.ui.user.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class RecruitmentBean implements Serializable {

    private static final long serialVersionUID = 4564534334459133005L;

    public String objectId;
    //招聘职位
    public String employment;

    //企业名称
    public String enterpriseName;
    //工作地点
    public String enterpriseLocation;
    //联系人
    public String contactsName;
    //联系电话
    public String contactsNumber;
    //企业邮箱
    public String enterpriseEmail;
    //工作证件
    public String workCertification;
    //工作时间
    public String workTime;
    //工作薪资
    public String workWages;
    //员工福利
    public String employeeBenefit;

    /**
     * Holds the stored type string as it was read. toAVObject passes it through
     * WorkType.getWorkType, so it must be a value that lookup accepts.
     */
    public String workType;
    //工作要求
    public String workRequirements;
    //企业信息
    public String enterpriseInformation;
    //发布人
    public String promulgator;
    //发布人联系方式
    public String promulgatorNumber;
    //用户名
    public String userName;
    // 图片
    public byte[] imageBytes;

    /**
     * Not set by either constructor or by toAVObject. It is left for other code to fill.
     */
    public String favoriterId;

    public Date updated;

    public RecruitmentBean(AVObject avObject) {
        this.objectId = avObject.getObjectId();
        this.employment = avObject.getString("title");
        this.enterpriseName = avObject.getString("company");
        this.enterpriseLocation = avObject.getString("workAddress");
        this.contactsName = avObject.getString("publishName");
        this.contactsNumber = avObject.getString("publishPhone");
        this.enterpriseEmail = avObject.getString("email");
        this.workCertification = avObject.getString("certificate");
        this.workTime = avObject.getString("workTime");
        this.workWages = avObject.getString("wages");
        this.employeeBenefit = avObject.getString("benefits");
        this.workType = avObject.getString("type");
        this.workRequirements = avObject.getString("content");
        this.enterpriseInformation = avObject.getString("companyMessage");
        this.promulgator = avObject.getString("contactPeople");
        this.promulgatorNumber = avObject.getString("contactInfofmation");
        this.userName = avObject.getString("userName");
        this.imageBytes = avObject.getBytes("image");
        this.updated = avObject.getUpdatedAt();
    }

    public RecruitmentBean() {
    }

    private static final String BENEFIT_SPLIT = ",";
    /**
     * Lazily built cache of the parsed benefits. Once it has been built, later changes to
     * employeeBenefit are not reflected.
     */
    private ArrayList<Benefit> benefits;

    public ArrayList<Benefit> getEmployeeBenefit() {
        if (this.benefits == null) {
            this.benefits = new ArrayList<>();
            // A null or empty string leaves an empty list cached.
            if (!TextUtils.isEmpty(employeeBenefit)) {
                String[] splits = employeeBenefit.split(BENEFIT_SPLIT);
                if (splits != null) {
                    this.benefits = new ArrayList<>();
                    for (String string : splits) {
                        Benefit benefit = null;
                        // Any code that fails to parse or to map is skipped. Example: "1,x,3"
                        // gives the Benefits for codes 1 and 3. A code with a space, such as " 2",
                        // also fails Integer.valueOf and is dropped.
                        try {
                            benefit = Benefit.getBenefit(Integer.valueOf(string));
                        } catch (Exception e) {
                            continue;
                        }
                        this.benefits.add(benefit);
                    }
                }
            }
        }
        return this.benefits;
    }

    /**
     * Compares by Benefit title, not by code. Example: with titles [A, B], the request [A] gives
     * true and [A, C] gives false. An empty request always gives true.
     */
    public boolean haveBenefit(ArrayList<String> subBenefits) {
        ArrayList<Benefit> benefits = getEmployeeBenefit();
        ArrayList<String> originItems = new ArrayList<>();
        for (Benefit benefit : benefits) {
            originItems.add(benefit.title);
        }
        return originItems.containsAll(subBenefits);
    }

    public AVObject toAVObject() {
        // A new AVObject is built, and neither objectId nor updated is copied, so the result
        // carries none of this bean's identity.
        AVObject avObject = new AVObject("kRecruitmentTable");
        // Taken from the logged-in user, not from this bean's userName field.
        avObject.put("userName", UserManager.getInstance().getUserName());
        avObject.put("title", employment);
        avObject.put("company", enterpriseName);
        avObject.put("workAddress", enterpriseLocation);
        avObject.put("publishName", contactsName);
        avObject.put("publishPhone", contactsNumber);
        avObject.put("email", enterpriseEmail);
        avObject.put("certificate", workCertification);
        avObject.put("workTime", workTime);
        avObject.put("wages", workWages);
        avObject.put("benefits", employeeBenefit);
        avObject.put("type",String.valueOf(WorkType.getWorkType(workType).tag));
        avObject.put("content", workRequirements);
        avObject.put("companyMessage", enterpriseInformation);
        avObject.put("contactPeople", promulgator);
        avObject.put("contactInfofmation", promulgatorNumber);
        avObject.put("image", imageBytes);
        return avObject;
    }
}
