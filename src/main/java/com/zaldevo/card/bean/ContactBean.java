/*
 * Plain holder for a contact with an icon as raw bytes, a name, a sex and a phone.
 */
package com.zaldevo.card.bean;

public class ContactBean {
	public byte[] icon;
	public String name;
	public String sex;
	public String phone;
}
