/*
 * Login screen: initView binds the two fields and four click targets, and login checks the input,
 * shows the loading window and calls ServiceApi.login. The listener's callbacks close the window,
 * show errors as toasts, or save the phone and finish the screen.
 */
package com.zaldevo.card.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.User;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.SaveLoginInfo;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;

/**
 * Logs in with phone and password. On success the login is saved with SaveLoginInfo and the
 * screen closes; it also leads to password recovery and registration.
 */
public class LoginActivity extends BaseActivity {

	private EditText mPhoneEt;
	private EditText mPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		initView();
	}

	private void initView() {
		mPhoneEt = (EditText) findViewById(R.id.et_login_phone);
		mPwdEt = (EditText) findViewById(R.id.et_login_pwd);
		findViewById(R.id.view_back_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tv_fogetpwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
					}
				});
		findViewById(R.id.tv_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
					}
				});
		findViewById(R.id.iv_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						login();
					}
				});
	}

	/**
	 * Checks that both fields are filled, then logs in under the loading window.
	 */
	private void login() {
		// The phone is trimmed but the password is sent as typed; a password of only spaces fails
		// the check below, while spaces around a real password are kept.
		final String phone = mPhoneEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toaster.toast("手机号码不能为空");
		} else if (TextUtils.isEmpty(pwd.trim())) {
			Toaster.toast("密码不能为空");
		} else {
			// Shown before the request so that onFinish has a window to close.
			showLoadingWindow();
			ServiceApi.login(this, phone, pwd, new OnResponseListener<User>() {

				@Override
				public void onResponse(User user) {
					Toaster.toast("登录成功");
					// Only the phone is saved; it is final so this listener can capture it.
					new SaveLoginInfo(LoginActivity.this).SetInfo(phone);
					finish();
				}

				@Override
				public void onFinish() {
					// The loading window is closed only here, so it stays up until the request
					// calls onFinish.
					dismissLoadingWindow();
				}

				@Override
				public void onError(String errorTip) {
					// The screen stays open after an error, so the user can correct the fields and
					// try again.
					Toaster.toast(errorTip);
				}
			});
		}
	}
}
