/*
 * Covers registration with an SMS code, login from the My page and password reset, and supplies
 * the type, click and open helpers that other UI tests import. click idles after every tap, and
 * open takes the next started intent from an activity's shadow, so each call to open consumes one
 * start. smsCode(phone) is typed as the right code, and with a digit appended as a wrong one.
 */
package com.zaldevo.card.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.net.SaveLoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, login and password reset.
 */
public class AccountTest extends AppTestCase {

    /**
     * Casts to EditText, so it fails on a view that is only a TextView.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Every tap is followed by idle, so callers read results without a separate idle.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static <T extends Activity> T open(Class<T> type, Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second open for the same
        // click fails; with no started activity, getComponent throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target from the same intent so its extras reach it, and runs it through setup
        // to a resumed state.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "13800000009";
        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.tv_register_getcode);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_register_pwd, "123456");
        type(activity, R.id.et_register_email, "new@example.com");
        ((CheckBox) activity.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // Appending a digit gives a code that cannot equal smsCode(phone), so registration must
        // fail before the right code is typed.
        type(activity, R.id.et_register_getcode, smsCode(phone) + "0");
        click(activity, R.id.btn_register);
        assertEquals("验证码验证失败", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_register_getcode, smsCode(phone));
        click(activity, R.id.btn_register);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_register_agreement);
        RegisterAgreementActivity agreement = open(RegisterAgreementActivity.class, activity);
        assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().toString().contains("协议"));
    }

    @Test
    public void loginTurnsMyPageLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main, R.id.btn_login_main_my);
        LoginActivity login = open(LoginActivity.class, main);
        type(login, R.id.et_login_phone, "13900000002");
        type(login, R.id.et_login_pwd, "654321");
        // A wrong password keeps the login screen open, which isFinishing checks.
        click(login, R.id.iv_login);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.iv_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A successful login stores the phone as the username and finishes the login screen.
        assertEquals("13900000002", new SaveLoginInfo(login).getUsername());
        // The main screen built before login has to switch its views without being rebuilt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_mytest_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_nologin_my).getVisibility());
    }

    @Test
    public void resetPasswordWithSmsCode() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        String phone = "13900000001";
        type(find, R.id.et_findpwd_phone, phone);
        click(find, R.id.tv_findpwd_getcode);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        click(find, R.id.btn_findpwd_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A refused next step starts no activity, so the queue stays empty.
        assertNull(shadowOf(find).getNextStartedActivity());
        type(find, R.id.et_findpwd_getcode, smsCode(phone));
        click(find, R.id.btn_findpwd_next);
        ResetPwdActivity reset = open(ResetPwdActivity.class, find);
        type(reset, R.id.et_updatepwd_pwd, "654321");
        type(reset, R.id.et_updatepwd_config_pwd, "654321");
        click(reset, R.id.btn_updatepwd_resetpwd);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());

        // A new login screen accepting the new password proves the reset was stored, read back
        // through the UserManager singleton.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "654321");
        click(login, R.id.iv_login);
        assertTrue(UserManager.getInstance().isLogin());
    }
}
