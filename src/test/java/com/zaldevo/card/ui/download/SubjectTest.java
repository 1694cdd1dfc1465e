/*
 * Exercises the download tab's subject list and the detail screen inside MainActivity. Helpers
 * switch to tab 1 and force the ListView through measure and layout, so its row views exist.
 * Another helper drives the filter popup by setting its type text and pressing sure. One test
 * covers row binding, filtering, cancelling, and the like button before and after logIn, including
 * answers that arrive while the row is filtered away. Another opens a detail, downloads the file,
 * checks the server-side count and mails the file. The third feeds a subject with no URL.
 */
package com.zaldevo.card.ui.download;

import static com.zaldevo.card.ui.user.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.SubjectBean;
import com.zaldevo.card.tool.Tools;
import com.zaldevo.card.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The subject library and the subject detail.
 */
public class SubjectTest extends AppTestCase {

    /** The library tab, laid out so that its rows exist. */
    private static ListView library(MainActivity main) {
        // Switches to tab index 1, the subject library, through MainActivity's static setter. The
        // list is then found by the platform list id.
        MainActivity.setCurrentTab(1);
        idle();
        return layOut((ListView) main.findViewById(android.R.id.list));
    }

    /**
     * A ListView creates its child row views only during layout, so the list is measured and laid
     * out at a fixed 480x1600 before any getChildAt call.
     */
    private static ListView layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Filters the library by subject type through the filter popup, with nothing run meanwhile. */
    private static void filter(MainActivity main, String type) {
        // The popup is found as the application's latest popup window, so it must be read right
        // after the click that opens it.
        main.findViewById(R.id.subject_filter).performClick();
        View filter = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) filter.findViewById(R.id.subject_type)).setText(type);
        filter.findViewById(R.id.sure).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads downloadNum straight from the stored kDownloadErListInfoTable row, so the test sees
     * the server's count and not the label on screen.
     */
    private static int downloads(String id) throws Exception {
        return new AVQuery<AVObject>("kDownloadErListInfoTable").get(id).getInt("downloadNum");
    }

    @Test
    public void listFilterAndLike() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = library(main);
        assertEquals(4, list.getAdapter().getCount());
        // Each row keeps its own colour.
        GradientDrawable bottom = (GradientDrawable) list.getChildAt(0).findViewById(R.id.certification_bottom)
                .getBackground();
        // The bottom drawable of row 0 is compared with item 0's backgroudColor, so the colour
        // must come from that row's own subject.
        assertEquals(((SubjectBean) list.getAdapter().getItem(0)).backgroudColor, bottom.getColor().getDefaultColor());
        // A row bound again to a subject without an image shows none, not the earlier one.
        SubjectBean first = (SubjectBean) list.getAdapter().getItem(0);
        // Binds row 0 with an 8x8 image, then clears image and binds the same convertView again.
        // The second getView shows whether the adapter resets the ImageView when no image is
        // present.
        first.image = Tools.Bitmap2Bytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View row = list.getAdapter().getView(0, null, list);
        first.image = null;
        // The casts require the icon to still hold a BitmapDrawable; it must simply have no
        // bitmap. A null drawable would throw here instead.
        assertNull(((BitmapDrawable) ((ImageView) list.getAdapter().getView(0, row, list)
                .findViewById(R.id.certification_icon)).getDrawable()).getBitmap());

        click(main, R.id.subject_filter);
        View filter = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        RadioGroup time = (RadioGroup) filter.findViewById(R.id.time);
        ((RadioButton) time.getChildAt(0)).setChecked(true);
        ((TextView) filter.findViewById(R.id.subject_type)).setText("会计");
        filter.findViewById(R.id.sure).performClick();
        // The history label joins the picked time option and the typed type with a comma: the
        // first radio button plus 会计 gives 最新,会计.
        assertEquals("最新,会计", text(list.getRootView(), R.id.subject_history));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2015年会计从业资格考试真题", ((SubjectBean) list.getAdapter().getItem(0)).title);
        // Cancel drops the filter, and all four rows return.
        click(main, R.id.subject_cancel);
        assertEquals(4, list.getAdapter().getCount());

        list = library(main);
        View likes = list.getChildAt(0).findViewById(R.id.favorites_num);
        String count = ((TextView) likes).getText().toString();
        likes.performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once logged in, each click toggles the like. If the label read 5, the first click shows
        // 6 and the second shows 5 again.
        logIn("13900000002");
        likes.performClick();
        idle();
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), ((TextView) likes).getText().toString());
        likes.performClick();
        idle();
        assertEquals(count, ((TextView) likes).getText().toString());

        // The answer may come when the row is filtered out of sight.
        likes.performClick();
        // The click is sent and the filter applied before idle runs. The server's answer is
        // therefore handled only after row 0 has left the list, and the toast shows it is still
        // reported.
        filter(main, "无此科目");
        layOut(list);
        idle();
        assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
        click(main, R.id.subject_cancel);
        // After cancel, row 0 is laid out again and clicked. It was liked by the previous click,
        // so this time the unlike toast is expected.
        layOut(list).getChildAt(0).findViewById(R.id.favorites_num).performClick();
        filter(main, "无此科目");
        layOut(list);
        idle();
        assertEquals("取消点赞!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailReadDownloadAndMail() throws Exception {
        // Marks external storage mounted before the activity is built, so that state holds when
        // the download runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = library(main);
        logIn("13900000002");
        SubjectBean subject = (SubjectBean) list.getAdapter().getItem(0);
        // Tapping row 0 puts the detail fragment in the R.id.main container, where its view is
        // read next.
        list.getChildAt(0).performClick();
        idle();
        View detail = main.getSupportFragmentManager().findFragmentById(R.id.main).getView();
        assertEquals(subject.title, text(detail, R.id.certification_title));
        assertTrue(text(detail, R.id.content).contains("单项选择题"));

        // The stored count is read before the download, so exactly one more is expected
        // afterwards; for example, 12 becomes 13. The on-screen label must likewise show the
        // bean's downloadNum plus one.
        int downloads = downloads(subject.id);
        detail.findViewById(R.id.download_mobile).performClick();
        idle();
        assertEquals("下载完成，准备打开真题...", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(new File(open.getData().getPath()).length() > 0);
        assertEquals(downloads + 1, downloads(subject.id));
        assertEquals(String.valueOf(subject.downloadNum + 1), text(detail, R.id.download_num));

        detail.findViewById(R.id.send_email).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("zhang@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void subjectWithoutUrl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built locally and never saved, this object has a title but no URL. It still goes through
        // SubjectBean and createSubjectDetialBundle, as a listed row would.
        AVObject object = new AVObject("kDownloadErListInfoTable");
        object.put("title", "2014年无地址真题");
        SubjectDetailFragment fragment = new SubjectDetailFragment();
        fragment.setArguments(SubjectDetailFragment.createSubjectDetialBundle(new SubjectBean(object)));
        // The fragment is added straight to R.id.main and idled, so its view exists before the
        // content text is read.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main, fragment).commit();
        idle();
        assertEquals("数据异常，请反馈客服人员处理。", text(fragment.getView(), R.id.content));

        logIn("13900000002");
        // With no URL, the mail button ends in a toast and starts no activity.
        fragment.getView().findViewById(R.id.send_email).performClick();
        idle();
        assertEquals("下载异常，请稍后再试...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
