/*
 * Fills and submits the apply form, both as the help tab of MainActivity and as a standalone
 * HelpActivity. The saved rows are then read back from kApplyInfoTable by the applicant's name.
 * Helpers type into fields, confirm the wheel dialogs behind the city and district fields, and
 * compare the toast each submit shows. Pictures is a content provider, created under the external
 * storage documents authority, that answers any query with one row holding a file path. A
 * documents-style URI can therefore resolve to a real PNG written into a temporary folder. The
 * first test covers login, picking images, each validation message, a sign-up and then an agency
 * request; the second checks how the wheels reopen.
 */
package com.zaldevo.card.ui.help;

import static com.zaldevo.card.ui.user.AccountTest.click;
import static com.zaldevo.card.ui.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.tool.area.AreaManager;
import com.zaldevo.card.ui.main.MainFragment;
import com.zaldevo.card.ui.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The apply form, in the help tab and as HelpActivity.
 */
public class HelpTest extends AppTestCase {

    /**
     * Each test gets a fresh folder for its PNG files. JUnit deletes the folder afterwards, so
     * picked images do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Fills the fields and picks city and district on their wheels (first entries). */
    private static void fill(Activity activity, int cityField, int districtField) {
        type(activity, R.id.help_name, "李华");
        type(activity, R.id.help_number, "13912345678");
        type(activity, R.id.help_email, "lihua@example.com");
        type(activity, R.id.help_school, "浙江大学");
        // City is confirmed before district, each at its wheel's current entry. Afterwards the
        // district label must equal AreaManager's singleton mCurrentDistrictName.
        click(activity, cityField);
        ok();
        click(activity, districtField);
        ok();
        assertEquals(AreaManager.getInstance().mCurrentDistrictName, text(activity, R.id.help_district));
    }

    /** Opens the picker behind the field, scrolls its wheel to the item and confirms. */
    private static void pick(Activity activity, int field, int wheel, int item) {
        click(activity, field);
        ((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(wheel)).setCurrentItem(item);
        ok();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void submit(Activity activity, String toast) {
        click(activity, R.id.commend);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches on the name that fill types, so rows of other applicants are ignored. The result
     * order is not relied on once two rows exist.
     */
    private static List<AVObject> applications() throws Exception {
        return new AVQuery<AVObject>("kApplyInfoTable").whereEqualTo("name", "李华").find();
    }

    /**
     * Writes a real 8x8 PNG so that decoding the picked image yields a bitmap. The returned intent
     * carries the file URI as a picker's result data.
     */
    private Intent picture(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** A documents-style picker's provider: it knows the file path of the one picture it holds. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test sets the path
         * after creation, and every later query sees it.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * The single row holds the path whatever columns are asked for. MatrixCursor.addRow
         * therefore needs a projection of exactly one column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void signUpWithPhotosThenAgency() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.setCurrentTab(2);
        idle();
        // Submitting before login only shows a toast and starts LoginActivity.
        submit(main, "请先登录!");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn("13900000002");
        fill(main, R.id.help_city, R.id.help_district);
        // A content URI that no provider answers is refused; one whose path has a dot is read
        // through its provider.
        click(main, R.id.iv_person);
        // The result is delivered against the intent that the click started, so the activity takes
        // it as the answer to its own request.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("无法读取所选图片", ShadowToast.getTextOfLatestToast());
        // The first pick below uses document id primary%3ADCIM%2Fa.png, that is
        // primary:DCIM/a.png, which contains a dot. It is resolved through this provider to
        // photo.png.
        Robolectric.buildContentProvider(Pictures.class).create("com.android.externalstorage.documents");
        Pictures.path = picture("photo.png").getData().getPath();
        int n = 0;
        // n counts the picks. Pick 0 takes the provider route for the person photo, and picks 1
        // and 2 write photo1.png and photo2.png for the front and back of the ID.
        for (int id : new int[] {R.id.iv_person, R.id.iv_front, R.id.iv_opposite}) {
            click(main, id);
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, n == 0
                    ? new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fa.png"))
                    : picture("photo" + n + ".png"));
            n++;
        }
        // A width of 8 shows that the person image was decoded from the provider's PNG.
        assertEquals(8, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_person)).getDrawable())
                .getBitmap().getWidth());
        // Validation is checked one bad field at a time: first the missing subject, then the email
        // lihua@, then the seven-digit number. Only with all three fixed does the form save.
        submit(main, "报考科目不能为空");
        type(main, R.id.help_subjects, "会计从业资格");
        type(main, R.id.help_email, "lihua@");
        submit(main, main.getString(R.string.toast_email_error));
        type(main, R.id.help_email, "lihua@example.com");
        type(main, R.id.help_number, "1391234");
        submit(main, main.getString(R.string.toast_phone_error));
        type(main, R.id.help_number, "13912345678");
        submit(main, "提交成功!");
        AVObject signUp = applications().get(0);
        assertEquals(Boolean.FALSE, signUp.get("applyForDelegate"));
        assertEquals("会计从业资格", signUp.getString("subject"));
        assertTrue(signUp.getBytes("image_1").length > 0 && signUp.getBytes("IdIsOpposite").length > 0
                && signUp.getBytes("IdIsPositive").length > 0);
        // A successful sign-up leaves the form. The tab host returns to index 0 and the home pager
        // to page 1, where the applications list now has two groups.
        assertEquals(0, ((TabHost) main.findViewById(R.id.main_tabgroup)).getCurrentTab());
        assertEquals(1, MainFragment.mViewPager.getCurrentItem());
        // The seed application of this user and the new one.
        assertEquals(2, ((ExpandableListView) main.findViewById(R.id.elv_main_my)).getExpandableListAdapter()
                .getGroupCount());

        MainActivity.setCurrentTab(2);
        idle();
        // bt_agent switches to the agency request, which hides the view with id b. The submit then
        // succeeds with no subject or pictures.
        click(main, R.id.bt_agent);
        assertEquals(View.GONE, main.findViewById(R.id.b).getVisibility());
        submit(main, "提交成功!");
        List<AVObject> saved = applications();
        // Whichever of the two rows differs from the sign-up's objectId is taken as the agency
        // request, so the query order does not matter.
        AVObject agency = saved.get(saved.get(0).getObjectId().equals(signUp.getObjectId()) ? 1 : 0);
        assertEquals(Boolean.TRUE, agency.get("applyForDelegate"));
        assertNull(agency.get("subject"));
        assertNull(agency.get("image_1"));
    }

    @Test
    public void helpActivitySubmits() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        logIn("13900000002");
        fill(activity, R.id.wheel_city, R.id.wheel_district);
        // The wheels open at what was picked, so scrolling back to the first entry picks it.
        pick(activity, R.id.wheel_city, R.id.city, 1);
        // After entry 1 is confirmed the wheel reopens at 1, so setting it to 0 is a real move.
        // The label must then return to AreaManager's first city.
        pick(activity, R.id.wheel_city, R.id.city, 0);
        assertEquals(AreaManager.getInstance().getCities()[0], text(activity, R.id.help_city));
        // The district picker's wheel has the id province. The same round trip to entry 1 and back
        // to 0 must end at the first district.
        pick(activity, R.id.wheel_district, R.id.province, 1);
        pick(activity, R.id.wheel_district, R.id.province, 0);
        assertEquals(AreaManager.getInstance().getDistricts()[0], text(activity, R.id.help_district));
        type(activity, R.id.help_subjects, "会计从业资格");
        submit(activity, "提交成功!");
        assertEquals("会计从业资格", applications().get(0).getString("subject"));
    }
}
