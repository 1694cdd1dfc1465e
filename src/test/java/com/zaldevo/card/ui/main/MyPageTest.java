/*
 * Drives the main screen's My page and the user and settings screens it opens, each test starting
 * a fresh MainActivity through Robolectric and logging in with logIn after the screen exists.
 * Screens are reached by clicking a view and handing the started intent to AccountTest.open, which
 * builds the next activity, so every click that starts a screen must be followed by open before
 * the next started intent is read. The tests check the page before and after login, a profile edit
 * that has to survive rebuilding the user screen, and the settings paths for password change,
 * feedback and logout.
 */
package com.zaldevo.card.ui.main;

import static com.zaldevo.card.ui.user.AccountTest.click;
import static com.zaldevo.card.ui.user.AccountTest.open;
import static com.zaldevo.card.ui.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.User;
import com.zaldevo.card.ui.user.FindPwdActivity;
import com.zaldevo.card.ui.user.UpdatePwdActivity;
import com.zaldevo.card.ui.user.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The My page, the profile and the settings.
 */
public class MyPageTest extends AppTestCase {

    /**
     * Counts the groups of the My page's expandable list adapter; the tests expect exactly one for
     * the logged-in account, so any other count means the page lost or repeated an application.
     */
    private static int applications(Activity main) {
        return ((ExpandableListView) main.findViewById(R.id.elv_main_my)).getExpandableListAdapter().getGroupCount();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageInBothStates() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_nologin_my).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_setting_main_my).getVisibility());
        assertEquals("忘记密码", text(main, R.id.btn_findpass_my));
        // open consumes the intent this click started and fails unless it targets FindPwdActivity,
        // so the logged-out button must start the reset screen.
        click(main, R.id.btn_findpass_my);
        open(FindPwdActivity.class, main);

        // Login happens after the screen is built, so the assertions that follow check that the
        // existing page switches state without being recreated.
        logIn("13900000002");
        assertEquals(View.GONE, main.findViewById(R.id.view_nologin_my).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_setting_main_my).getVisibility());
        assertEquals("帮我报名", text(main, R.id.btn_findpass_my));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_main_my);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Binds a fresh child view for the first group's first row with nothing to reuse, so the
        // text checked is exactly what the adapter writes.
        String child = ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).getText().toString();
        assertTrue(child, child.contains("张明") && child.contains("杭州市 西湖区") && child.contains("审核中"));

        // The list asked for on resume comes after the screen is gone, and is dropped.
        controller.pause().resume().pause().stop().destroy();
        // No assertion follows; the test fails only if delivering the late answer to the destroyed
        // screen throws.
        idle();
    }

    @Test
    public void editProfileAndSeeItAfterReopening() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        logIn("13900000002");
        click(main, R.id.iv_userinfo_main_my);
        // peek leaves the intent queued so open can still consume it, and keeps a copy to rebuild
        // the same user screen after it is finished.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        UserCenterActivity user = open(UserCenterActivity.class, main);
        idle();
        assertEquals("浙江大学", text(user, R.id.et_school_usercenter));

        // Encodes an 800 by 600 ARGB bitmap as PNG bytes, which the content resolver serves for
        // the picked URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The supplier builds a new stream over the same bytes on every call, so each read of the
        // URI starts from the first byte.
        shadowOf(user.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Starts the photo picker; the next call takes that started intent and answers it with
        // RESULT_OK and the registered URI.
        user.onImageFromPhoto();
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        type(user, R.id.et_name_usercenter, "张明");
        type(user, R.id.et_school_usercenter, "复旦大学");
        type(user, R.id.et_sex_usercenter, "女");
        // The icon is read from the main screen, not the user screen, and its drawable is captured
        // before saving so the check after the save sees it replaced by another object.
        ImageView myIcon = (ImageView) main.findViewById(R.id.user_center_icon_cv);
        Drawable before = myIcon.getDrawable();
        click(user, R.id.btn_commit_user);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNotSame(before, myIcon.getDrawable());
        // Finishing and rebuilding from the saved intent makes a new screen load the profile
        // again, so the fields below prove the save was stored, not carried over in the old
        // screen's views.
        user.finish();

        UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        idle();
        assertEquals("张明", text(again, R.id.et_name_usercenter));
        assertEquals("复旦大学", text(again, R.id.et_school_usercenter));
        assertEquals("女", text(again, R.id.et_sex_usercenter));
        assertNotNull(((ImageView) again.findViewById(R.id.user_center_icon_cv)).getDrawable());
        // A user without a profile record is told the save failed.
        User.id = null;
        // Submits the reloaded profile unchanged with only the id cleared, so the missing id is
        // the sole cause of the failure toast.
        click(again, R.id.btn_commit_user);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // The new 姓名 does not replace the account: the My page still finds the applications.
        controller.pause().resume();
        idle();
        assertEquals(1, applications(main));
    }

    @Test
    public void settingsChangePasswordFeedbackAndLogout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("13900000002");
        // The settings icon is visible only once logged in, so the login must come before this
        // click.
        click(main, R.id.iv_setting_main_my);
        SettingActivity setting = open(SettingActivity.class, main);

        click(setting, R.id.view_updatepwd_setting);
        UpdatePwdActivity update = open(UpdatePwdActivity.class, setting);
        // The old password is wrong while the new and confirm fields match, so the failure toast
        // comes from the old-password check alone.
        type(update, R.id.et_old_updatepwd_pwd, "000000");
        type(update, R.id.et_updatepwd_pwd, "654321");
        type(update, R.id.et_updatepwd_config_pwd, "654321");
        click(update, R.id.btn_updatepwd_resetpwd);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // Only the old field is retyped; the new and confirm values stay in their views from the
        // failed try.
        type(update, R.id.et_old_updatepwd_pwd, "123456");
        click(update, R.id.btn_updatepwd_resetpwd);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The settings screen was never finished, so its feedback row can still be clicked after
        // the password screen.
        click(setting, R.id.view_feekback_setting);
        FeekbackActivity feekback = open(FeekbackActivity.class, setting);
        click(feekback, R.id.btn_commit_feekback);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feekback, R.id.et_feekback, "希望增加夜间模式");
        click(feekback, R.id.btn_commit_feekback);
        // Reads the whole feedback table and takes the last row, relying on the query returning
        // the newest record last.
        List<AVObject> sent = new AVQuery<AVObject>("kFeedbackTable").find();
        assertEquals("希望增加夜间模式", sent.get(sent.size() - 1).getString("content"));

        click(setting, R.id.view_function_setting);
        open(NewFunctionActivity.class, setting);
        // Logout has to finish the settings screen and return the main screen's My page to the
        // logged-out view.
        click(setting, R.id.btn_logout_setting);
        assertTrue(setting.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_nologin_my).getVisibility());
    }
}
