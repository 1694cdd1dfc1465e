package com.zaldevo.card.bean;

import java.util.ArrayList;

// ~ 证书详情
public class CertificateDetail {

	/** 详情封面 */
	public byte[] image;

	/** 证书类型 */
	public byte[] certificateStyle;

	/** 考察城市 */
	public String city;

	/** 证书名称 */
	public String title;

	/** 证书题目 */
	public String mainTitle;
	/** 申请费用 */
	public String applyCost;

	/** 申请时间 */
	public String applyTime;

	/** 考试流程 */
	public ArrayList<String> testQueue;
    /** 考试结果查询 */
    public String resultQueue;
	/** 审核时间 */
	public String checkTime;

	/** 报考须知 */
	public ArrayList<String> appInstructions;
}
