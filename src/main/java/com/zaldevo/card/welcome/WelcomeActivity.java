/*
 * Shows the welcome layout and waits for the start button, the only way on to MainActivity.
 */
package com.zaldevo.card.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;

/**
 * Welcome pages of the first launch; the start button opens the main screen.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				// Finishing takes the welcome page off the back stack, so going back from the main
				// screen does not return here.
				finish();
			}
		});
	}
}
