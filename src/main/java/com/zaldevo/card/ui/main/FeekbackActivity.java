/*
 * Collects feedback text and submits it through ServiceApi.feekback. Input that is empty after
 * trimming gets a prompt toast and no request is made. In the save callback a null exception means
 * success, which shows a toast and closes the screen. Otherwise the exception message is toasted
 * and the screen stays open so the text can be sent again. The back view simply closes the
 * activity.
 */
package com.zaldevo.card.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;

public class FeekbackActivity extends BaseActivity {
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.layout_feekback);
	        initView();
	    }

	    private void initView() {
	    	final EditText contentEt = (EditText) findViewById(R.id.et_feekback);
	    	findViewById(R.id.btn_commit_feekback).setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// Trimming only decides emptiness, so whitespace-only input is rejected; the
	    			// text actually sent is the untrimmed original.
	    			if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
	    				Toaster.toast("请输入反馈内容");
	    			} else {
	    				ServiceApi.feekback(contentEt.getText().toString(), new SaveCallback() {
							
							@Override
							public void done(AVException e) {
								// SaveCallback reports success by passing a null exception.
								if (e == null) {
	    							Toaster.toast("反馈成功");
	    							finish();
								} else {
	    							Toaster.toast(e.getMessage());
								}
							}
						});
	    			}
	    		}
	    	});
	        findViewById(R.id.layout_feekback_back).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                FeekbackActivity.this.finish();
	            }
	        });
	    }
}
