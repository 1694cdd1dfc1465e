/*
 * Changes the password of the current account. The user gives the old password and the new one
 * twice, and after validationInfo passes, ServiceApi.updatePwd receives the old password and the
 * confirmed new one while a loading window is shown. Success toasts and finishes the activity; an
 * error toasts the message and leaves the form open for another try.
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

public class UpdatePwdActivity extends BaseActivity {

	private EditText mPwdEt;
	private EditText mConfirmPwdEt;
	private EditText mOldPwdEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatepwd);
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
		mOldPwdEt = (EditText) findViewById(R.id.et_old_updatepwd_pwd);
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
							// The confirm field stands for the new password here, because
							// validation required both trimmed values to match.
							ServiceApi.updatePwd(mOldPwdEt.getText().toString().trim(),mConfirmPwdEt.getText().toString().trim(),
									new OnResponseListener<String>() {

										@Override
										public void onResponse(String t) {
											// Both result callbacks close the loading window
											// themselves, because onFinish is empty.
											dismissLoadingWindow();
											Toast.makeText(UpdatePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();;
											finish();
										}

										@Override
										public void onFinish() {
											
										}

										@Override
										public void onError(String errorTip) {
											dismissLoadingWindow();
											Toast.makeText(UpdatePwdActivity.this, errorTip, Toast.LENGTH_SHORT).show();;
										}

									});
						}
					}
				});
	}

	/**
	 * Returns the first failing message, or an empty string. The checks run in order: old password
	 * present, new present, confirm present, new equals confirm, new at least 6 characters. For
	 * example, old "a" with new and confirm "abcdef" passes, since six characters meets the limit.
	 */
	private String validationInfo() {
		String result = "";
		if (TextUtils.isEmpty(mOldPwdEt.getText().toString().trim())) {
			result = "请输入旧密码";
		} else if (TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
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
