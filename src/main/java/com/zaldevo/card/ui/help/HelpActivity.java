/*
 * Shows the help application form as an activity and submits it through ServiceApi. The city and
 * district fields are filled by CityDialog and DistrictDialog, whose confirm buttons copy
 * AreaManager's current names into the text views. Submitting needs a logged-in user. It then
 * reads each field through getEditText, checks email and phone with UnitUtil, and hands the
 * resulting ApplyInfo to ServiceApi.commendHelp, whose callback toasts the outcome.
 */
package com.zaldevo.card.ui.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ApplyInfo;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.UnitUtil;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.area.AreaManager;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.UserManager;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_help);

        findViewById(R.id.commend).setOnClickListener(createCommendClickListener());
        findViewById(R.id.wheel_city).setOnClickListener(createSelectedCity());
        findViewById(R.id.wheel_district).setOnClickListener(createSelectDistrict());
        ((RadioGroup) findViewById(R.id.apply_type)).check(R.id.sign_up);
    }

    private View.OnClickListener createSelectDistrict() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String help_city = ((TextView) findViewById(R.id.help_city)).getText().toString();

                // Districts are listed for AreaManager's current city, so a city must be confirmed
                // first. The check reads the help_city text, which the city dialog's confirm
                // button fills.
                if (TextUtils.isEmpty(help_city))
                    Toaster.toast("请先选择所在城市");
                else {
                    DistrictDialog.show(v.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) findViewById(R.id.help_district)).setText(AreaManager.getInstance().mCurrentDistrictName);
                        }
                    });
                }
            }
        };
    }

    private View.OnClickListener createSelectedCity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDialog.showCityDialog(v.getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView textView = ((TextView) findViewById(R.id.help_city));
                        String currentCityName = AreaManager.getInstance().mCurrentCityName;
                        textView.setText(currentCityName);
                    }
                });
            }
        };
    }

    private View.OnClickListener createCommendClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commendHelp();
            }
        };
    }

    /**
     * Without a user name the user is sent to LoginActivity and nothing is submitted. Otherwise a
     * null result from getApplyInfo means an empty field was already reported, so the method
     * stops. Email is checked before phone, so only the first failing check is toasted.
     */
    public void commendHelp() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            Toaster.toast("请先登录!");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            ApplyInfo helpBean = getApplyInfo();
            if (helpBean != null) {
                helpBean.userName = UserManager.getInstance().getUserName();
                if (!UnitUtil.checkEmail(helpBean.email)) {
                    Toaster.toast(R.string.toast_email_error);
                } else if (!UnitUtil.checkPhone(helpBean.phone)) {
                    Toaster.toast(R.string.toast_phone_error);
                } else {
                    ServiceApi.commendHelp(helpBean, createCommendHelpCallback());
                }
            }
        }
    }

    private SaveCallback createCommendHelpCallback() {
        return new SaveCallback() {
            @Override
            public void done(AVException error) {
                if (error != null) {
                    // A failure shows the exception's localized message. Success only shows a
                    // toast and leaves the form as it is.
                    Toaster.toast(error.getLocalizedMessage());
                } else {
                    Toaster.toast("提交成功!");
                }
            }
        };
    }

    /**
     * apply_type is true only when the agency button is checked. Fields are read in order and the
     * first empty one throws, so the toast names that field and the rest are not read. Any
     * exception nulls the result, which tells commendHelp to stop.
     */
    private ApplyInfo getApplyInfo() {
        ApplyInfo helpBean = new ApplyInfo();
        helpBean.apply_type = ((RadioGroup) findViewById(R.id.apply_type)).getCheckedRadioButtonId() == R.id.agency;

        try {
            helpBean.name = getEditText(R.id.help_name, R.string.help_name);
            helpBean.phone = getEditText(R.id.help_number, R.string.help_number);
            helpBean.email = getEditText(R.id.help_email, R.string.help_email);
            helpBean.school = getEditText(R.id.help_school, R.string.help_school);
            helpBean.city = getEditText(R.id.help_city, R.string.help_city);
            helpBean.area = getEditText(R.id.help_district, R.string.help_district);
            helpBean.subject = getEditText(R.id.help_subjects, R.string.help_subjects);
        } catch (Exception e) {
            helpBean = null;
            Toaster.toast(e.getMessage());
        }
        return helpBean;
    }

    /**
     * Throws with a message built from the field's title string plus the not-empty suffix, so
     * callers can toast e.getMessage() directly.
     */
    private String getEditText(int resId, int titleResId) throws Exception {
        String value = ((TextView) findViewById(resId)).getText().toString();
        if (TextUtils.isEmpty(value))
            throw new Exception(getString(titleResId) + "不能为空");
        return value;
    }
}
