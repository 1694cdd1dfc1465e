/*
 * Plain holder of an id, a title and an int resId. It has no behavior.
 */
package com.zaldevo.card.bean;

public class CertificateType {
	public int id;
	public String title;
	public int resId;
}
