/*
 * Shows the registration agreement text. The back view finishes the activity, and initView reads
 * the raw resource argeement through Tools.getString into the agreement TextView.
 */
package com.zaldevo.card.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.tool.Tools;

import java.io.InputStream;

public class RegisterAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registeragreement);
		initView();
	}

	private void initView() {
		findViewById(R.id.view_back_registeragreement).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView agreementTv = (TextView) findViewById(R.id.tv_agreement);
		// The text is read synchronously on the UI thread while the screen is being created.
		InputStream inputStream = getResources().openRawResource(R.raw.argeement);
		String agreementStr = Tools.getString(inputStream);
		agreementTv.setText(agreementStr);
	}
}
