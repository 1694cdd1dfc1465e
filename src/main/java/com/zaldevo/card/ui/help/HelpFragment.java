/*
 * Shows the help application form as a fragment with two modes, sign-up and agency, and submits it
 * through ServiceApi. The mode buttons call onClickAllChange, which shows or hides four sections
 * and sets flag; getApplyInfo reads flag to decide whether the subject and three photos are sent.
 * Photos picked from the gallery with request codes 0 to 2 are downsampled into the shared bm
 * field and copied to bm1 to bm3. City and district come from the picker dialogs through
 * AreaManager, and a successful submission moves the main screen to its first tab and pager page
 * 1.
 */
package com.zaldevo.card.ui.help;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ApplyInfo;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.UnitUtil;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.area.AreaManager;
import com.zaldevo.card.ui.main.AllFragment;
import com.zaldevo.card.ui.main.MainFragment;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.UserManager;

import java.io.ByteArrayOutputStream;

public class HelpFragment extends BaseFragment {
    /**
     * Inflated once and kept, so a repeated onCreateView returns the same view with the form's
     * entries and listeners intact.
     */
    private View mContentView;
    /**
     * The four sections shown only in sign-up mode; onClickAllChange hides them for agency.
     */
    private LinearLayout layoutA;
    private LinearLayout layoutB;
    private LinearLayout layoutC;
    private LinearLayout layoutD;
    /**
     * Left (sign-up) and right (agency) mode buttons, both handled by btListener.
     */
    private Button bt_apply;
    private Button bt_agent;
    /**
     * Radio buttons in the apply_type group, kept in step with the mode buttons so getApplyInfo's
     * apply_type matches the shown mode.
     */
    private RadioButton sign_up;
    private RadioButton agency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.tab_help, container, false);

            mContentView.findViewById(R.id.commend).setOnClickListener(createCommendClickListener());
            mContentView.findViewById(R.id.help_city).setOnClickListener(createSelectedCity());
            mContentView.findViewById(R.id.help_district).setOnClickListener(createSelectDistrict());
            ((RadioGroup) mContentView.findViewById(R.id.apply_type)).check(R.id.sign_up);
            layoutA = (LinearLayout) mContentView.findViewById(R.id.a);
            layoutB = (LinearLayout) mContentView.findViewById(R.id.b);
            layoutC = (LinearLayout) mContentView.findViewById(R.id.c);
            layoutD = (LinearLayout) mContentView.findViewById(R.id.d);
            bt_apply = (Button) mContentView.findViewById(R.id.bt_apply);
            bt_agent = (Button) mContentView.findViewById(R.id.bt_agent);
            sign_up = (RadioButton) mContentView.findViewById(R.id.sign_up);
            agency = (RadioButton) mContentView.findViewById(R.id.agency);
            bt_apply.setOnClickListener(btListener);
            bt_agent.setOnClickListener(btListener);
            iv_person = (ImageView) mContentView.findViewById(R.id.iv_person);
            iv_front = (ImageView) mContentView.findViewById(R.id.iv_front);
            iv_opposite = (ImageView) mContentView.findViewById(R.id.iv_opposite);
            iv_person.setOnClickListener(ivListener);
            iv_front.setOnClickListener(ivListener);
            iv_opposite.setOnClickListener(ivListener);

        }
        // Runs on every view creation, not just the first, so a switch requested from AllFragment
        // is still applied when the cached view is shown again.
        initMenue();
        return mContentView;
    }

    private void initMenue() {
        // pendingHelpSwitch == 1 marks a pending switch, and AllFragment.helpSignUp picks the side
        // (true = sign-up). pendingHelpSwitch is cleared so the switch is applied once.
        if (AllFragment.pendingHelpSwitch == 1) {
            onClickAllChange(AllFragment.helpSignUp);
            AllFragment.pendingHelpSwitch = 0;
        }
    }

    private View.OnClickListener createSelectDistrict() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A district can be picked only once the city text is set, since DistrictDialog
                // lists the districts of AreaManager's current city.
                String help_city = ((TextView) getView().findViewById(R.id.help_city)).getText().toString();

                if (TextUtils.isEmpty(help_city))
                    Toaster.toast("请先选择所在城市");
                else {
                    DistrictDialog.show(v.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) getView().findViewById(R.id.help_district)).setText(AreaManager.getInstance().mCurrentDistrictName);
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
                        // AreaManager already holds the scrolled-to city, so confirming only
                        // copies its name into the field.
                        TextView textView = ((TextView) getView().findViewById(R.id.help_city));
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
     * Works like the activity form. Without login the user goes to LoginActivity, a null ApplyInfo
     * means an empty field was already toasted, and email then phone are validated before sending.
     */
    public void commendHelp() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            Toaster.toast("请先登录!");
            startActivity(new Intent(getActivity(), LoginActivity.class));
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
                    Toaster.toast(error.getLocalizedMessage());
                } else {
                    // On success UserManager is notified first, then the user is taken to the
                    // first main tab and page 1 of its pager.
                    UserManager.getInstance().notifyTestInfo();

                    Toaster.toast("提交成功!");
                    MainActivity.setCurrentTab(0);
                    // The tab switch is committed later and re-attaching restores the pager's old
                    // page, so it is carried out before the page is chosen.
                    getFragmentManager().executePendingTransactions();
                    MainFragment.mViewPager.setCurrentItem(1);
                }
            }
        };
    }

    private ApplyInfo getApplyInfo() {
        ApplyInfo helpBean = new ApplyInfo();
        // apply_type is true when the agency radio is checked, which onClickAllChange keeps
        // matched to flag.
        helpBean.apply_type = ((RadioGroup) getView().findViewById(R.id.apply_type)).getCheckedRadioButtonId() == R.id.agency;

        try {
            helpBean.name = getEditText(R.id.help_name, R.string.help_name);
            helpBean.phone = getEditText(R.id.help_number, R.string.help_number);
            helpBean.email = getEditText(R.id.help_email, R.string.help_email);
            helpBean.school = getEditText(R.id.help_school, R.string.help_school);
            helpBean.city = getEditText(R.id.help_city, R.string.help_city);
            helpBean.area = getEditText(R.id.help_district, R.string.help_district);
            // The subject and the three photos are read only in sign-up mode (flag 1). Each photo
            // is compressed as JPEG at quality 100, whatever format it was picked in.
            if (flag == 1) {
                helpBean.subject = getEditText(R.id.help_subjects, R.string.help_subjects);
                helpBean.image1=Bitmap2Bytes(bm1,"jpg");
                helpBean.image2=Bitmap2Bytes(bm2,"jpg");
                helpBean.image3=Bitmap2Bytes(bm3,"jpg");
            }
        } catch (Exception e) {
            helpBean = null;
            Toaster.toast(e.getMessage());
        }
        return helpBean;
    }

    /**
     * The first empty field throws with its title and the not-empty suffix, which getApplyInfo
     * shows as the toast.
     */
    private String getEditText(int resId, int titleResId) throws Exception {
        String value = ((TextView) getView().findViewById(resId)).getText().toString();
        if (TextUtils.isEmpty(value))
            throw new Exception(getString(titleResId) + "不能为空");
        return value;
    }

    // Menu Change
    public void onClickAllChange(boolean isLeftselected) {
        bt_apply.setTextColor(getResources().getColor(isLeftselected ? R.color.main : android.R.color.white));
        bt_apply.setBackgroundResource(isLeftselected ? R.drawable.tab_main_all_round_press : R.drawable.tab_main_all_round);

        bt_agent.setTextColor(getResources().getColor(!isLeftselected ? R.color.main : android.R.color.white));
        bt_agent.setBackgroundResource(isLeftselected ? R.drawable.tab_main_right_round : R.drawable.tab_main_right_round_press);

        if (isLeftselected) {
            layoutA.setVisibility(View.VISIBLE);
            layoutB.setVisibility(View.VISIBLE);
            layoutC.setVisibility(View.VISIBLE);
            layoutD.setVisibility(View.VISIBLE);
            sign_up.setChecked(true);
            agency.setChecked(false);
            flag = 1;
        } else {
            layoutA.setVisibility(View.GONE);
            layoutB.setVisibility(View.GONE);
            layoutC.setVisibility(View.GONE);
            layoutD.setVisibility(View.GONE);
            sign_up.setChecked(false);
            agency.setChecked(true);
            flag = 2;
        }
    }

    // 照片图标：点击添加照片
    private ImageView iv_person;
    private ImageView iv_front;
    private ImageView iv_opposite;
    /**
     * Each photo view opens the gallery with its own request code: 0 for person, 1 for front and 2
     * for back. onActivityResult uses that code to pick the target view and bitmap field.
     */
    private View.OnClickListener ivListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 创建Intent，用于打开手机本地图库选择图片
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // 设置intent的类型为图片
            intent.setType("image/*");

            if (v == iv_person) {
                startActivityForResult(intent, 0);
            }
            if (v == iv_front) {
                startActivityForResult(intent, 1);
            }
            if (v == iv_opposite) {
                startActivityForResult(intent, 2);
            }
        }
    };
    /**
     * Routes the two mode buttons to onClickAllChange; the left button means sign-up.
     */
    private View.OnClickListener btListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == bt_apply) {
                onClickAllChange(true);
            }
            if (v == bt_agent) {
                onClickAllChange(false);
            }
        }
    };
    /**
     * 1 for sign-up, 2 for agency; only 1 makes getApplyInfo read the subject and photos.
     */
    private int flag=1;//注册报名
    /**
     * Holds the bitmap last decoded by setImageSrc; onActivityResult copies it into bm1, bm2 or
     * bm3 right after each decode.
     */
    private Bitmap bm = null;
    /**
     * Photos for request codes 0, 1 and 2, sent as image1 to image3.
     */
    private Bitmap bm1 = null;
    private Bitmap bm2 = null;
    private Bitmap bm3 = null;

    // 图片路径（Url）
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the picker returns nothing, is ignored.
        if (data != null) {
            Uri uri = data.getData();
            String uploadPath = uri.getPath();
            // The extension is taken from a file path, for example "/sdcard/a.jpg" gives "jpg". A
            // content URI is looked up through the MediaStore DATA column to get a file path; one
            // with no such column or row is refused.
            int lastStyle = uploadPath.lastIndexOf(".");
            String imageStyle = uploadPath.substring(lastStyle + 1);
            // 判断Uri的地址是否为文件路径
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor == null ? -1
                        : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (actual_image_column_index == -1 || !actualimagecursor.moveToFirst()) {
                    Toast.makeText(getActivity(), "无法读取所选图片", Toast.LENGTH_LONG).show();
                    return;
                }
                String img_path = actualimagecursor.getString(actual_image_column_index);

                uploadPath = img_path;
            } else {
                // Only file paths are checked here. The comparison is case-sensitive, so
                // "JPG" or "jpeg" is rejected.
                if (!imageStyle.equals("png") && !imageStyle.equals("jpg")) {
                    Toast.makeText(getActivity(), "请选择jpg或png文件", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // 0--照片  1--正面照  2--反面照
            if (requestCode == 0) {
                setImageSrc(iv_person, uploadPath);
                bm1 = bm;
            }
            if (requestCode == 1) {
                setImageSrc(iv_front, uploadPath);
                bm2 = bm;
            }
            if (requestCode == 2) {
                setImageSrc(iv_opposite, uploadPath);
                bm3 = bm;
            }
        }

    }

    /**
     * Compresses at quality 100 into a byte array. Any style other than png or jpg writes nothing
     * and yields an empty array.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm, String imageStyle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (imageStyle.equals("png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else if (imageStyle.equals("jpg")) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return baos.toByteArray();
    }
    /**
     * Decodes with the sample size from getImageScale, so large files load at a fraction of their
     * size. It then shows the bitmap and leaves it in bm for the caller.
     */
    private void setImageSrc(ImageView imageView, String imagePath) {
        BitmapFactory.Options option  = new BitmapFactory.Options();
        option.inSampleSize = getImageScale(imagePath);
        bm = BitmapFactory.decodeFile(imagePath, option);
        imageView.setImageBitmap(bm);

    }

    /**
     * Bounds that a decoded photo must fall below in both dimensions; getImageScale doubles the
     * sample size until it does.
     */
    private static int IMAGE_MAX_WIDTH = 480;
    private static int IMAGE_MAX_HEIGHT = 960;

    /**
     * Reads only the image bounds, then doubles scale until width and height divided by it are
     * both below the limits. For 2000 by 3000, scales 1 and 2 fail; 4 gives 500 by 750 and fails
     * on width; 8 gives 250 by 375 and is returned.
     */
    private static int getImageScale(String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        int scale = 1;
        while (true) {
            if (option.outWidth / scale < IMAGE_MAX_WIDTH && option.outHeight / scale < IMAGE_MAX_HEIGHT) {
                break;
            } else {
                scale *= 2;
            }
        }
        return scale;
    }

}
