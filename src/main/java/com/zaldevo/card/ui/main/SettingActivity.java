/*
 * Settings screen: three rows each open their own activity through createStartListener, the back
 * view only closes this screen, and the logout button clears the login through UserManager before
 * closing it.
 */
package com.zaldevo.card.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.ui.user.UpdatePwdActivity;
import com.zaldevo.card.ui.user.UserManager;

/**
 * Settings: change password, feedback, new functions, and log out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        initView();
    }

    private void initView() {
        findViewById(R.id.layout_back_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.view_updatepwd_setting).setOnClickListener(createStartListener(UpdatePwdActivity.class));
        findViewById(R.id.view_feekback_setting).setOnClickListener(createStartListener(FeekbackActivity.class));
        findViewById(R.id.view_function_setting).setOnClickListener(createStartListener(NewFunctionActivity.class));
        // Listeners such as the My page switch to the logged-out state before this screen closes.
        findViewById(R.id.btn_logout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().logout();
                // Runs after logout, so this screen closes only once the login is cleared.
                finish();
            }
        });
    }

    /**
     * One listener per target class; the parameter is final so the anonymous listener can capture
     * it, and every click starts that activity from this screen.
     */
    private View.OnClickListener createStartListener(final Class<?> activityClass) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, activityClass));
            }
        };
    }
}
