/*
 * Shows the function layout, with a back view that closes the activity when clicked.
 */
package com.zaldevo.card.ui.main;

import android.os.Bundle;
import android.view.View;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;

public class NewFunctionActivity extends BaseActivity {
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.layout_function);
	        initView();
	    }
	    
	    private void initView() {
	        // The back view is the only interactive element wired here.
	        findViewById(R.id.layout_function_back).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                NewFunctionActivity.this.finish();
	            }
	        });
	    }
}
