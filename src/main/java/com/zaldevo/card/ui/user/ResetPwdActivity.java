/*
 * Final step of the password-reset flow that FindPwdActivity starts. The user enters a new
 * password twice, and once validationInfo passes, ServiceApi.findPwd receives
 * FindPwdActivity.SMS_CODE and the confirmed password while a loading window is shown. On success
 * the activity toasts and finishes; on error it toasts the server message and stays open.
 */
package com.zaldevo.card.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;

public class ResetPwdActivity extends BaseActivity {

	private EditText mPwdEt;
	private EditText mConfirmPwdEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset);
		initView();
	}

	private void initView() {
		findViewById(R.id.view_back_updatepwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.et_findpwd_phone);
		mConfirmPwdEt = (EditText) findViewById(R.id.et_updatepwd_config_pwd);
		mPwdEt = (EditText) findViewById(R.id.et_updatepwd_pwd);

		findViewById(R.id.btn_updatepwd_resetpwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str = validationInfo();
						if (!TextUtils.isEmpty(str)) {
							Toast.makeText(v.getContext(), str, Toast.LENGTH_SHORT).show();;
						} else {
							showLoadingWindow();
							// Sending the confirm field is the same as sending the new password,
							// because validation has already required both trimmed values to be
							// equal.
							ServiceApi.findPwd(FindPwdActivity.SMS_CODE,mConfirmPwdEt.getText().toString().trim(),
									new OnResponseListener<String>() {

										@Override
										public void onResponse(String t) {
											// The loading window is dismissed in both onResponse
											// and onError, since onFinish does nothing here.
											dismissLoadingWindow();
											Toast.makeText(ResetPwdActivity.this, "重置成功", Toast.LENGTH_SHORT).show();;
											finish();
										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onError(String errorTip) {
											dismissLoadingWindow();
											Toast.makeText(ResetPwdActivity.this, errorTip, Toast.LENGTH_SHORT).show();;
										}

									});
						}
					}
				});
	}

	/**
	 * Returns the first failing message, or an empty string. The checks run in order: new password
	 * present, confirm present, the two equal, then length at least 6. For example, "12345" typed
	 * twice passes the match check and fails on length.
	 */
	private String validationInfo() {
		String result = "";
		if (TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
			result = "密码不能为空";
		} else if (TextUtils.isEmpty(mConfirmPwdEt.getText().toString()
				.trim())) {
			result = "请输入确认密码";
		} else if (!mPwdEt.getText().toString().trim()
				.equals(mConfirmPwdEt.getText().toString().trim())) {
			result = "二次密码不一样";
		} else if (mPwdEt.getText().toString().trim()
				.length() < 6) {
			result = "请输入6-12位的密码";
		}
		return result;
	}
}
