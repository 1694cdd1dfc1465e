/*
 * Builds a downloadable subject entry from an AVObject. It reads the title, url, image and
 * counters, and makes an opaque background color from three stored color component strings.
 */
package com.zaldevo.card.bean;

import android.graphics.Color;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;

public class SubjectBean implements Serializable {

	private static final long serialVersionUID = -1789445269016014718L;

	public String id;

	public String title;

	public byte[] image;

	public String url;

	public Integer downloadNum;

	public Integer favoritesNum;
	
	/**
	 * Example: "255", "128" and "0" give opaque 0xFFFF8000. If any component is missing or
	 * non-numeric, the exception is swallowed and the field stays 0.
	 */
	public int backgroudColor;

	public SubjectBean(AVObject avObject) {
		this.id = avObject.getObjectId();
		this.title = avObject.getString("title");
		this.url = avObject.getString("url");
		this.image = avObject.getBytes("image");
		this.downloadNum = avObject.getInt("downloadNum");
		// The stored key collectNum feeds favoritesNum.
		this.favoritesNum = avObject.getInt("collectNum");
		try {
			this.backgroudColor = Color.argb(255,
					Integer.valueOf(avObject.getString("colorRed")),
					Integer.valueOf(avObject.getString("colorGreen")),
					Integer.valueOf(avObject.getString("colorBlue")));
		} catch (Exception e) {
			// do nothing
		}
	}

}
