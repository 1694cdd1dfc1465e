/*
 * Registers a new account by phone, password and email, gated by an SMS code. The code button
 * checks the phone format and asks ServiceApi.sendValidCode to send a code, toasting the result.
 * The register button runs validationInfo and then verifies the entered code with
 * ServiceApi.verifyCode. Only when that callback reports no exception does it call
 * ServiceApi.register with phone, password and email. The agreement link opens
 * RegisterAgreementActivity, and the checkbox must be ticked before registering.
 */
package com.zaldevo.card.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.UnitUtil;

public class RegisterActivity extends BaseActivity {

	private EditText mPhoneEt;
	private CheckBox mAgreeCb;
	private EditText mCodeEt;
	private EditText mEmailEt;
	private EditText mPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_register_agreement).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, RegisterAgreementActivity.class);
				startActivity(intent);
			}
		});
		mPhoneEt = (EditText) findViewById(R.id.et_register_phone);
		mCodeEt = (EditText) findViewById(R.id.et_register_getcode);
		mAgreeCb = (CheckBox) findViewById(R.id.cb_register_agreement);
		mEmailEt = (EditText) findViewById(R.id.et_register_email);
		mPwdEt = (EditText) findViewById(R.id.et_register_pwd);
		findViewById(R.id.view_back_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tv_register_getcode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the format is checked here, so an empty phone field gets the format
						// message instead of the empty-field message that validationInfo uses.
						if(!UnitUtil.checkPhone(mPhoneEt.getText().toString().trim())){
							Toast.makeText(RegisterActivity.this, "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
						}else{
							showLoadingWindow();
							ServiceApi.sendValidCode(RegisterActivity.this, mPhoneEt.getText().toString().trim(),
									new RequestMobileCodeCallback() {
										@Override
										public void done(AVException e) {
											// A null AVException means the request succeeded; the
											// loading window is dismissed on both branches.
											if(e == null){
												Toast.makeText(RegisterActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();;
											}
											dismissLoadingWindow();
										}
									});
						}
					}
				});

		findViewById(R.id.btn_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						String str = validationInfo();
						if (!TextUtils.isEmpty(str)) {
							Toast.makeText(v.getContext(), str, Toast.LENGTH_SHORT).show();;
						} else {
							// Register is nested inside this callback, so no account is created
							// unless the code is accepted; a failed check only shows a toast.
							ServiceApi.verifyCode(mCodeEt.getText().toString(), mPhoneEt.getText().toString().trim(), new AVMobilePhoneVerifyCallback() {
								
								@Override
								public void done(AVException e) {
									if(e == null){
										// The toasts use the clicked view's context, captured as
										// the final parameter v, because this code runs two
										// callbacks deep.
										ServiceApi.register(
												mPhoneEt.getText().toString().trim(), mPwdEt.getText().toString(), mEmailEt
														.getText().toString(), new SignUpCallback() {
													@Override
													public void done(AVException e) {
														if (e == null) {
															Toast.makeText(v.getContext(), "注册成功", Toast.LENGTH_SHORT).show();;
														} else {
															System.out.println(e.getMessage());
															Toast.makeText(v.getContext(), "注册失败:"+e.getMessage(), Toast.LENGTH_SHORT).show();;
														}
													}
												});
									}else{
										Toast.makeText(v.getContext(), "验证码验证失败", Toast.LENGTH_SHORT).show();;
									}
								}
							});
						}
					}
				});
	}

	/**
	 * Returns the first failing rule's message, or an empty string. The rules run in this order:
	 * phone present, agreement ticked, password present, trimmed password at least 6 characters,
	 * email present, code present, email format, phone format. For example, a filled form with
	 * password "abc12" has length 5, so it stops at the length rule before either format is
	 * checked.
	 */
	private String validationInfo() {
		String result = "";
		if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
			result = "手机号码不能为空";
		} else if(!mAgreeCb.isChecked()){
			result = "需要同意协议";
		} else if (TextUtils.isEmpty(mPwdEt.getText().toString()
				.trim())) {
			result = "密码不能为空";
		} 
		else if (mPwdEt.getText().toString()
				.trim().length()<6) {
			result = "请输入6-12位的密码";
		}
		else if (TextUtils.isEmpty(mEmailEt.getText().toString()
				.trim())) {
			result = "邮箱不能为空";
		} else if (TextUtils.isEmpty(mCodeEt.getText().toString()
				.trim())) {
			result = "验证码不能为空";
		}  else if (!UnitUtil.checkEmail(mEmailEt
				.getText().toString().trim())) {
			result = "请输入正确的邮箱格式";
		} else if (!UnitUtil.checkPhone(mPhoneEt.getText()
				.toString().trim())) {
			result = "请输入正确的手机格式";
		}
		return result;
	}
	
}
