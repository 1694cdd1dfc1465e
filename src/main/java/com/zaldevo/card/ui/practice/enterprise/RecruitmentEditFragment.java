/*
 * Lets the user fill in or edit a recruitment posting, then preview it or submit it to the
 * backend. onCreateView wires the form fields to choice dialogs and the image picker, and
 * onViewCreated prefills the form from a bean passed in the arguments. The form view is cached in
 * mContentView, so coming back from the preview reuses the filled-in form instead of inflating a
 * blank one. getRecruitmentBean reads the form back into a RecruitmentBean, which commendDemand
 * checks field by field before handing it to ServiceApi. On success the target list fragment is
 * asked to reload and this fragment finishes.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.ImageUtil;
import com.zaldevo.card.tool.UnitUtil;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.dialog.BenefitsDialog;
import com.zaldevo.card.ui.practice.dialog.WorkTypeDialog;
import com.zaldevo.card.ui.practice.dialog.WorkWagesDialog;
import com.zaldevo.card.ui.user.UserManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecruitmentEditFragment extends BaseFragment {

    /**
     * Passed with the image pick intent and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 19;
    /**
     * Same string as the preview fragment's key, so a preview bundle can be handed to this
     * fragment unchanged and prefill the form.
     */
    private static final String BUNDLE_NAME_DEMAND_BEAN = "BUNDLE_NAME_DEMAND_BEAN";
    private TextView mWorkWagesTxt;
    private TextView mBenefitTxt;
    private TextView mWorkTypeTxt;
    /**
     * Benefits chosen in the benefits dialog, in checkbox order; getRecruitmentBean turns them
     * into the stored position list. A prefilled bean's benefits start the list.
     */
    ArrayList<Benefit> mBenefit;
    /**
     * The form's view, kept so that what was typed and picked is still there after a preview.
     */
    private View mContentView;

    /**
     * A fresh empty list is made on each attach, before onViewCreated appends a prefilled bean's
     * benefits to it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBenefit = new ArrayList<Benefit>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cached view already has its listeners and the user's input, so it is returned as is.
        if (mContentView != null) {
            return mContentView;
        }
        View view = inflater.inflate(R.layout.fragment_enterprise_recruitment_edit, container, false);
        view.findViewById(R.id.preview).setOnClickListener(createPreviewClickListener());
        view.findViewById(R.id.comment).setOnClickListener(createCommentListener());
        view.findViewById(R.id.photo).setOnClickListener(createPhotoListener());
        mWorkWagesTxt = (TextView) view.findViewById(R.id.work_treatment);
        mWorkWagesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWorkWagesDialog();
            }
        });
        mBenefitTxt = (TextView) view.findViewById(R.id.employee_benefit);
        mBenefitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBenefitsDialog();
            }
        });
        mWorkTypeTxt = (TextView) view.findViewById(R.id.work_category);
        mWorkTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWorkTypeDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a reused view the prefill is skipped, so the argument bean doesn't overwrite edits or
        // add its benefits to mBenefit a second time.
        if (view == mContentView) {
            return;
        }
        mContentView = view;
        Bundle bundle = getArguments();
        if (bundle != null) {
            RecruitmentBean bean = (RecruitmentBean) bundle.getSerializable(BUNDLE_NAME_DEMAND_BEAN);
            if (bean != null) {
                // getView() is the view just created, so the prefill targets the new form.
                bindView(getView(), bean);
            }
        }
    }

    /**
     * The dialog hands its content view to the listener, which copies the checked radio button's
     * label into the wages field.
     */
    private void showWorkWagesDialog() {
        WorkWagesDialog.showDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View chooiseView) {
                RadioGroup group = (RadioGroup) chooiseView.findViewById(R.id.work_wages);
                int id = group.getCheckedRadioButtonId();
                RadioButton btn = (RadioButton) chooiseView.findViewById(id);
                mWorkWagesTxt.setText(btn.getText().toString());
            }
        });
    }

    /**
     * The chosen label text, not a number, is what getRecruitmentBean later stores as workType.
     */
    private void showWorkTypeDialog() {
        WorkTypeDialog.showDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View chooiseView) {
                RadioGroup group = (RadioGroup) chooiseView.findViewById(R.id.work_type);
                int id = group.getCheckedRadioButtonId();
                RadioButton btn = (RadioButton) chooiseView.findViewById(id);
                mWorkTypeTxt.setText(btn.getText().toString());
            }
        });
    }

    /**
     * On confirm the benefit list is rebuilt from scratch in a fixed order (insurance, annual
     * leave, accommodation, subsidy, travel), whatever order the boxes were ticked in.
     */
    private void showBenefitsDialog() {
        BenefitsDialog.showDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View chooiseView) {
                mBenefit.clear();
                boolean isChecked = ((CheckBox) chooiseView.findViewById(R.id.insurance)).isChecked();
                if (isChecked) {
                    mBenefit.add(Benefit.insurance);
                }
                isChecked = ((CheckBox) chooiseView.findViewById(R.id.annual_leave)).isChecked();
                if (isChecked) {
                    mBenefit.add(Benefit.annual_leave);
                }
                isChecked = ((CheckBox) chooiseView.findViewById(R.id.accommodation)).isChecked();
                if (isChecked) {
                    mBenefit.add(Benefit.accommodation);
                }
                isChecked = ((CheckBox) chooiseView.findViewById(R.id.subsidy)).isChecked();
                if (isChecked) {
                    mBenefit.add(Benefit.subsidy);
                }
                isChecked = ((CheckBox) chooiseView.findViewById(R.id.travel)).isChecked();
                if (isChecked) {
                    mBenefit.add(Benefit.travel);
                }
                String text = "";
                // Each title gets a trailing comma; two ticked benefits with titles A and B give
                // "A,B," (length 4), and the trim below keeps "A,B". With none, the text is "" and
                // the subSequence(0, -1) call throws.
                for (Benefit it : mBenefit) {
                    text = text.concat(it.title.concat(","));
                }
                // drop the trailing comma; with nothing selected the field is emptied
                try {
                    mBenefitTxt.setText(text.subSequence(0, text.length() - 1));
                } catch (Exception e) {
                    mBenefitTxt.setText(text);
                }
            }
        });
    }

    private View.OnClickListener createPhotoListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        };
    }


    /**
     * Fills the form from a stored bean and seeds mBenefit, so a submit without reopening the
     * benefits dialog keeps the old benefits.
     */
    private void bindView(View view, RecruitmentBean bean) {
        try {
            // workType is read as a number and shown as its WorkType value; if parsing or the
            // lookup fails, the exception is swallowed and the category field keeps its inflated
            // text.
            WorkType type = WorkType.getWorkType(Integer.valueOf(bean.workType));
            bindText(view, R.id.work_category, type.value);
        } catch (Exception e) {
        }
        // The stored image is shown in the icon view, from which getRecruitmentBean re-encodes it
        // on the next submit.
        byte[] bs = bean.imageBytes;
        if (bs != null) {
            ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeByteArray(bs, 0, bs.length));
        }
        bindText(view, R.id.employment, bean.employment);
        bindText(view, R.id.work_treatment, bean.workWages);
        bindText(view, R.id.work_time, bean.workTime);
        bindText(view, R.id.enterprise_location, bean.enterpriseLocation);
        bindText(view, R.id.enterprise_location, bean.enterpriseLocation);
        bindText(view, R.id.contacts_name, bean.contactsName);
        bindText(view, R.id.enterprise_information, bean.enterpriseInformation);
        bindText(view, R.id.promulgator, bean.promulgator);
        bindText(view, R.id.promulgator_number, bean.promulgatorNumber);
        bindText(view, R.id.work_certification, bean.workCertification);
        bindText(view, R.id.work_requirements, bean.workRequirements);
        bindText(view, R.id.enterprise_name, bean.enterpriseName);
        bindText(view, R.id.contacts_number, bean.contactsNumber);
        bindText(view, R.id.enterprise_email, bean.enterpriseEmail);
        // Appended rather than assigned, so the list keeps anything already in it.
        List<Benefit> benefits = bean.getEmployeeBenefit();
        mBenefit.addAll(benefits);
        // Same join and trim as the dialog: titles A and B give "A,B", and an empty list leaves ""
        // when the trim throws.
        String benefitTitles = "";
        for (Benefit it : benefits) {
            benefitTitles = benefitTitles.concat(it.title.concat(","));
        }
        try {
            benefitTitles = benefitTitles.subSequence(0, benefitTitles.length() - 1).toString();
        } catch (Exception e) {
        }
        bindText(view, R.id.employee_benefit, benefitTitles);
    }

    /**
     * Any failure, such as an id missing from the layout, is swallowed so one field can't stop the
     * rest from binding.
     */
    private void bindText(View view, int viewId, String more) {
        try {
            ((TextView) view.findViewById(viewId)).setText(more);
        } catch (Exception e) {
        }
    }


    /**
     * Builds a new bean from whatever the form shows now; used both for the preview snapshot and
     * for submitting. Needs the view to exist, since every field is read through getView().
     */
    private RecruitmentBean getRecruitmentBean() {
        RecruitmentBean bean = new RecruitmentBean();
        // An edited posting keeps its objectId, so submitting replaces it.
        RecruitmentBean edited = (RecruitmentBean) getArguments().getSerializable(BUNDLE_NAME_DEMAND_BEAN);
        bean.objectId = edited == null ? null : edited.objectId;
        bean.workRequirements = getEdtText(R.id.work_requirements);
        bean.enterpriseInformation = getEdtText(R.id.enterprise_information);
        bean.employment = getEdtText(R.id.employment);
        bean.enterpriseName = getEdtText(R.id.enterprise_name);
        bean.enterpriseLocation = getEdtText(R.id.enterprise_location);
        bean.contactsName = getEdtText(R.id.contacts_name);
        bean.contactsNumber = (getEdtText(R.id.contacts_number));
        bean.enterpriseEmail = getEdtText(R.id.enterprise_email);
        bean.workCertification = getEdtText(R.id.work_certification);
        bean.workTime = getEdtText(R.id.work_time);
        bean.workWages = getEdtText(R.id.work_treatment);

        // benefits are stored as a comma-separated list of positions
        String benefitPositions = "";
        // Positions are joined with trailing commas; benefits at positions p and q give "p,q," and
        // the trim keeps "p,q".
        for (Benefit it : mBenefit) {
            benefitPositions = benefitPositions.concat(String.valueOf(it.position).concat(","));
        }
        // With no benefits the trim throws and employeeBenefit is left as the new bean had it.
        try {
            bean.employeeBenefit = benefitPositions.subSequence(0, benefitPositions.length() - 1).toString();
        } catch (Exception e) {
        }
        // Takes the category field's text, either a dialog label or the value bound in bindView;
        // the preview's bindView accepts both a number and a name.
        bean.workType = getEdtText(R.id.work_category);
        bean.workRequirements = getEdtText(R.id.work_requirements);
        bean.enterpriseInformation = getEdtText(R.id.enterprise_information);
        bean.promulgator = getEdtText(R.id.promulgator);
        bean.promulgatorNumber = getEdtText(R.id.promulgator_number);
        // Encodes whatever drawable the icon shows, whether freshly picked or prefilled from the
        // bean.
        bean.imageBytes = ImageUtil.Drawable2Bytes(((ImageView) getView().findViewById(R.id.icon)).getDrawable());
        // The current user becomes the publisher; the preview compares this name to decide between
        // its edit and collect buttons.
        bean.userName = UserManager.getInstance().getUserName();
        return bean;
    }

    /**
     * Reads the text of any TextView by id; the id must exist in the inflated form or this throws.
     */
    private String getEdtText(int viewId) {
        return ((TextView) getView().findViewById(viewId)).getText().toString();
    }

    private View.OnClickListener createCommentListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commendDemand();
            }
        };
    }

    /**
     * Required fields are checked in a fixed order and only the first empty one is reported; the
     * email and both phone numbers are then checked for format, and the posting is sent only if
     * every check passes.
     */
    private void commendDemand() {
        RecruitmentBean demand = getRecruitmentBean();
        if (TextUtils.isEmpty(demand.employment)) {
            Toaster.toast("招聘职位不能为空!");
        } else if (TextUtils.isEmpty(demand.enterpriseName)) {
            Toaster.toast("公司名称不能为空!");
        } else if (TextUtils.isEmpty(demand.enterpriseLocation)) {
            Toaster.toast("公司地址不能为空!");
        } else if (TextUtils.isEmpty(demand.contactsName)) {
            Toaster.toast("联系人不能为空!");
        } else if (TextUtils.isEmpty(demand.workCertification)) {
            Toaster.toast("证书需求不能为空!");
        } else if (TextUtils.isEmpty(demand.workTime)) {
            Toaster.toast("工作时间不能为空!");
        } else if (TextUtils.isEmpty(demand.workWages)) {
            Toaster.toast("工资待遇不能为空!");
        } else if (TextUtils.isEmpty(demand.employeeBenefit)) {
            Toaster.toast("员工福利不能为空!");
        } else if (TextUtils.isEmpty(demand.workType)) {
            Toaster.toast("工作类型不能为空!");
        } else if (TextUtils.isEmpty(demand.promulgator)) {
            Toaster.toast(R.string.toast_promulgator_empty);
        } else if (TextUtils.isEmpty(demand.promulgatorNumber)) {
            Toaster.toast(R.string.toast_promulgator_number_empty);
        } else if (TextUtils.isEmpty(demand.contactsNumber)) {
            Toaster.toast("联系号码不为空");
        } else if (!UnitUtil.checkEmail(demand.enterpriseEmail)) {
            Toaster.toast(R.string.toast_email_error);
        } else if (!UnitUtil.checkPhone(demand.contactsNumber)) {
            Toaster.toast("联系号码格式异常");
        } else if (!UnitUtil.checkPhone(demand.promulgatorNumber)) {
            Toaster.toast(R.string.toast_phone_error);
        } else {
            // The callback refreshes the list and closes this form on success.
            ServiceApi.commendDemand(demand, createCommendDemandCallBack());
        }
    }

    /**
     * On failure the server's message is shown and the fragment stays open, so the form can be
     * corrected and sent again.
     */
    private SaveCallback createCommendDemandCallBack() {
        return new SaveCallback() {
            @Override
            public void done(AVException exception) {
                if (exception == null) {
                    Toaster.toast("需求提交成功");
                    // The target fragment is the list that opened this form; it is asked to reload
                    // so the new or changed posting shows up.
                    Fragment fragment = getTargetFragment();
                    if (fragment != null && fragment instanceof RecruitmentsFragment) {
                        ((RecruitmentsFragment) fragment).requestRecruitments();
                    }
                    finishFragment();
                } else {
                    Toaster.toast(exception.getMessage());
                }
            }
        };
    }

    private View.OnClickListener createPreviewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot carries the current user's name, so the preview shows its edit
                // button rather than collect, and its apply button stays hidden.
                startFragment(new RecruitmentPreviewFragment(), RecruitmentPreviewFragment.createPreviewBundle(getRecruitmentBean()));
            }
        };
    }


    /**
     * Results for other request codes, and a null intent from a cancelled pick, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE: {
                if (data == null) {
                    break;
                }
                ContentResolver resolver = getActivity().getContentResolver();
                Uri originalUri = data.getData();
                try {
                    // The full-size image is loaded from the picked URI; load errors are only
                    // printed and the icon keeps its old image.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (photo != null) {
                        ImageView where = ((ImageView) getView().findViewById(R.id.icon));
                        // Scaled to the icon view's current pixel size, so the shown bitmap
                        // matches the view exactly.
                        Bitmap newbmp = zoomBitmap(photo, where.getWidth(), where.getHeight());
                        where.setImageBitmap(newbmp);
                        // The full-size original is recycled after the scaled bitmap has been set.
                        photo.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales each axis on its own to exactly w by h, so the aspect ratio isn't kept: a 2000x1000
     * image into 200x200 gets factors 0.1 and 0.2 and comes out 200x200. The filter flag smooths
     * the result.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidht = ((float) w / width);

        float scaleHeight = ((float) h / height);

        matrix.postScale(scaleWidht, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return newbmp;
    }
}
