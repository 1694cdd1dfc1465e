/*
 * Lets a user request a password-reset code for a phone number, then moves on to ResetPwdActivity.
 * The code button checks the phone field and calls ServiceApi.findPwdNext, showing a loading
 * window that the listener's onFinish closes. The next button checks both fields, puts the trimmed
 * code into the static SMS_CODE and starts ResetPwdActivity, which passes that code to
 * ServiceApi.findPwd. The phone number is not handed on.
 */
package com.zaldevo.card.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.UnitUtil;

public class FindPwdActivity extends BaseActivity {

	private EditText mPhoneEt;
	private EditText mGetCodeEt;
	/**
	 * Process-wide holder for the code entered here. It starts empty and keeps its value until the
	 * next button overwrites it, so ResetPwdActivity reads whatever was stored most recently.
	 */
	public static String SMS_CODE="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpwd);
		initView();
	}

	private void initView() {
		mPhoneEt = (EditText) findViewById(R.id.et_findpwd_phone);
		mGetCodeEt = (EditText) findViewById(R.id.et_findpwd_getcode);
		findViewById(R.id.tv_findpwd_getcode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Emptiness is tested before format, so a blank field gets its own message
						// rather than the format message.
						if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
							Toaster.toast("手机号码不能为空");
						} else if (!UnitUtil.checkPhone(mPhoneEt.getText().toString().trim())) {
							Toaster.toast("请输入正确的手机格式");
						} else {
							showLoadingWindow();
							ServiceApi.findPwdNext(mPhoneEt.getText().toString().trim(),
									new OnResponseListener<String>() {
										@Override
										public void onResponse(String t) {
											// Toasts are skipped once the activity is finishing,
											// because the reply may arrive after the user has
											// left; the loading window is still dismissed in
											// onFinish.
											if (!isFinishing()) {
												Toaster.toast("获取验证码成功");
											}
										}
										@Override
										public void onFinish() {
											dismissLoadingWindow();
										}
										@Override
										public void onError(String errorTip) {
											if (!isFinishing()) {
												Toaster.toast(errorTip);
											}
										}
									});
						}
					}
				});
		
		findViewById(R.id.btn_findpwd_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = validationInfo();
				if (!TextUtils.isEmpty(str)) {
					Toaster.toast(str);
					return;
				}
				Intent intent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
				// Stored before startActivity so that ResetPwdActivity can read it.
				SMS_CODE=mGetCodeEt.getText().toString().trim();
				startActivity(intent);
			}
		});
		
		findViewById(R.id.layout_findpwd_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns the first failing message, or an empty string when the input passes. The emptiness
	 * checks for phone and code come before the phone format check.
	 */
	private String validationInfo() {
		String result = "";
		if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
			result = "手机号码不能为空";
		}else if (TextUtils.isEmpty(mGetCodeEt.getText().toString()
				.trim())) {
			result = "验证码不能为空";
		}  else if (!UnitUtil.checkPhone(mPhoneEt.getText()
				.toString().trim())) {
			result = "请输入正确的手机格式";
		}
		return result;
	}
	
	
}
