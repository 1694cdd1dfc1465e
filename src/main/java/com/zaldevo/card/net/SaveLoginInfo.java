/*
 * Saves the profile held in the static User fields, together with a given username, into the
 * private "LoginInfo" preferences file, and reads the stored username back.
 */
package com.zaldevo.card.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldevo.card.bean.User;

public class SaveLoginInfo {

	private SharedPreferences sp;
	/**
	 * The constructor creates this editor once, and every SetInfo call reuses it.
	 */
	private SharedPreferences.Editor editor;

	public SaveLoginInfo(Context ct) {
		// 定义SharedPreferences对象
		sp = ct.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		// 写入用户信息
		editor = sp.edit();
	}

	public void SetInfo(String username) {
		editor.putString("id", User.id);
		editor.putString("name", User.name);
		editor.putString("age", User.age);
		editor.putString("sex", User.sex);
		editor.putString("school", User.school);
		editor.putString("phone", User.phone);
		editor.putString("experiecce", User.experience);
		editor.putString("nativePlace", User.nativePlace);
		editor.putString("email", User.email);
		editor.putString("selfIntroduction", User.selfIntroduction);
		editor.putString("schoolYear", User.schoolYear);
		editor.putString("education", User.education);
		editor.putString("subject", User.subject);
		editor.putString("username", username);
		// commit writes to disk synchronously and returns a success flag, which is not checked
		// here.
		editor.commit();
	}

	public String getUsername() {
		// Returns an empty string until SetInfo has stored a username.
		return sp.getString("username", "");
	}
}
