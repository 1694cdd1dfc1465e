/*
 * Shows a read-only preview of one resume passed in through the fragment arguments, and lets the
 * user send it to a recruitment or, as its owner, edit it. onViewCreated reads the ResumeBean from
 * the arguments into mResumeBean and fills every field of the layout from it. The send button's
 * listener reads mResumeBean later, so it relies on onViewCreated having run. Sending first
 * fetches the recruitments, then shows them in a MarketDialog, and submits the resume to whichever
 * recruitment row is clicked.
 */
package com.zaldevo.card.ui.practice.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.dialog.MarketDialog;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class ResumePreviewFragment extends BaseFragment {

    /**
     * Key for the resume in the arguments bundle; createPreviewBundle writes it and onViewCreated
     * reads it, so both must use this same constant.
     */
    private static final String BUNDLE_NAME_RESUME_BEAN = "BUNDLE_NAME_RESUME_BEAN";
    /**
     * Null until onViewCreated sets it; the dialog's click handler checks it before submitting.
     */
    private ResumeBean mResumeBean;
    private static final String IS_FROME_PERSON = "IS_FROME_PERSON";

    public static Bundle createPreviewBundle(ResumeStateBean stateBean) {
        return null;
    }

    /**
     * Builds the arguments this fragment expects: the resume stored as a Serializable under
     * BUNDLE_NAME_RESUME_BEAN, plus a true flag under IS_FROME_PERSON.
     */
    public static Bundle createPreviewBundle(ResumeBean resume) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROME_PERSON, true);
        args.putSerializable(BUNDLE_NAME_RESUME_BEAN, resume);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_resume_preview, container, false);
        Button comment = (Button) view.findViewById(R.id.comment);
        // Relabels the shared layout's comment button so it acts as the send-resume action.
        comment.setText("投递简历");
        comment.setOnClickListener(createSendResumesClickListener());
        return view;
    }

    private View.OnClickListener createSendResumesClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Two loading windows are used: this one is dismissed in onFinish of the
                // recruitment request, and the one shown before the submit is dismissed in done.
                showLoadingWindow();
                ServiceApi.getRecruitments(new OnResponseListener<ArrayList<RecruitmentBean>>() {

                    @Override
                    public void onResponse(ArrayList<RecruitmentBean> result) {
                        // A detached fragment or a null list shows no dialog.
                        if (!isDetached() && result != null) {
                            // The dialog's listener gets the clicked row's view and reads its
                            // RecruitmentBean from the R.id.tag_bean tag; a view without that tag
                            // does nothing.
                            MarketDialog.showDialog(v.getContext(), result, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RecruitmentBean bean = (RecruitmentBean) v.getTag(R.id.tag_bean);
                                    if (bean != null && mResumeBean != null) {
                                        showLoadingWindow();
                                        ServiceApi.receiveResumesToResumePreview(bean, mResumeBean, new SaveCallback() {

                                            @Override
                                            public void done(AVException e) {
                                                // The loading window closes before the toast
                                                // whatever the outcome; a non-null e means the save
                                                // failed.
                                                dismissLoadingWindow();
                                                if (e != null) {
                                                    Toaster.toast("投递失败！");
                                                } else {
                                                    Toaster.toast("投递简历成功！");
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingWindow();
                    }

                    @Override
                    public void onError(String erorTip) {
                        // Only a generic failure toast is shown; erorTip is not displayed.
                        Toaster.toast("获取失败!");
                    }

                });

            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must come from createPreviewBundle(ResumeBean): a null bundle or a missing
        // resume makes the next lines throw NullPointerException.
        Bundle bundle = getArguments();
        mResumeBean = (ResumeBean) bundle.getSerializable(BUNDLE_NAME_RESUME_BEAN);
        bindView(view, mResumeBean);

        TextView more = (TextView) view.findViewById(R.id.collect);

        // Only the owner of the resume may edit it
        if (TextUtils.equals(mResumeBean.userName, UserManager.getInstance().getUserName())) {
            more.setText("编辑");
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor receives the same bundle, so it finds the resume under the same
                    // key.
                    startFragment(new ResumeEditFragment(), bundle);
                }
            });
        }

    }

    /**
     * The image is decoded only when bytes are present; otherwise the icon keeps its layout
     * default. BitmapFactory returns null for bytes it cannot decode, which leaves the icon empty.
     */
    private void bindView(View view, ResumeBean bean) {
        byte[] imageBytes = bean.imageBytes;
        if (imageBytes != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            icon.setImageBitmap(bitmap);
        }
        bindText(view, bean.applicant, R.id.label_applicant);
        bindText(view, bean.name, R.id.name);
        bindText(view, bean.age, R.id.age);
        bindText(view, bean.sex, R.id.sex);
        bindText(view, bean.birthplace, R.id.birthplace);
        bindText(view, bean.marriage, R.id.marriage);
        bindText(view, bean.phone, R.id.phone);
        bindText(view, bean.email, R.id.email);
        bindText(view, bean.education, R.id.education);
        bindText(view, bean.profession, R.id.profession);
        bindText(view, bean.certificate, R.id.certificate);
        bindText(view, bean.software, R.id.software);
        // Work experience and self-introduction are stored as HTML and rendered as styled text
        // through the Spanned overload.
        bindText(view, Html.fromHtml(bean.workExperience), R.id.work_experience);
        bindText(view, Html.fromHtml(bean.selfIntroduction), R.id.self_introduction);
    }

    /**
     * Looks up resId in the given view and sets its text; an id missing from the layout gives a
     * null view and a NullPointerException.
     */
    private void bindText(View view, String content, int resId) {
        TextView textView = (TextView) view.findViewById(resId);
        textView.setText(content);
    }

    /**
     * Same lookup as the String overload, but it keeps the styling spans produced by
     * Html.fromHtml.
     */
    private void bindText(View view, Spanned content, int resId) {
        TextView textView = (TextView) view.findViewById(resId);
        textView.setText(content);
    }

}
