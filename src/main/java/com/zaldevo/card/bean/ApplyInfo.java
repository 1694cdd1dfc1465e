/*
 * Plain holder for an application's details plus three raw image byte arrays. It has no behavior.
 */
package com.zaldevo.card.bean;

public class ApplyInfo {
	public String objectId;
	public Boolean apply_type;
	public String userName;
	public String name;
	public String city;
	public String area;
	public String school;
	public String startTime;
	public String subject;
	public String email;
	public String credentialStatus;
	public String phone;
	public byte[] image1;
	public byte[] image2;
	public byte[] image3;
}
