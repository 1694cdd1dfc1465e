/*
 * Shows one resume in full and, when opened from a reply record, lets the user send a written
 * reply. One of the two createPreviewBundle overloads sets the arguments, and onAttach reads both
 * keys, so exactly one of mResumeBean and mStateBean is normally set. onCreateView turns a state
 * record into its resume and switches the comment button to a reply button. onViewCreated then
 * fills the fields. The reply popup is built once and reused, and its send button calls
 * ServiceApi.answerResume.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;

public class ResumePreviewFragment extends BaseFragment {

    /**
     * Argument key for a bare resume; its value is read back in onAttach.
     */
    private static final String BUNDLE_NAME_RESUME_BEAN = "BUNDLE_NAME_RESUME_BEAN";

    /**
     * Argument key for a reply record wrapping a resume; its presence turns on reply mode.
     */
    private static final String BUNDLE_NAME_RESUME_STATE = "BUNDLE_NAME_RESUME_STATE";

    ResumeBean mResumeBean;

    ResumeStateBean mStateBean;

    private PopupWindow mAnswerDialog;

    /**
     * Puts only the resume key, so onAttach finds no state bean and the screen has no reply
     * button.
     */
    public static Bundle createPreviewBundle(ResumeBean resume) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_NAME_RESUME_BEAN, resume);
        return bundle;
    }

    /**
     * Puts only the state key; the resume is taken from the state bean's resumeBean in
     * onCreateView.
     */
    public static Bundle createPreviewBundle(ResumeStateBean stateBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_NAME_RESUME_STATE,
                               stateBean);
        return bundle;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Assumes arguments were set through createPreviewBundle; a missing key simply yields null
        // for that field.
        Bundle argu = getArguments();
        mResumeBean = (ResumeBean) argu
                .getSerializable(BUNDLE_NAME_RESUME_BEAN);
        mStateBean = (ResumeStateBean) argu
                .getSerializable(BUNDLE_NAME_RESUME_STATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_preview, container,
                                     false);
        // Must run before onViewCreated, which binds mResumeBean, so the wrapped resume is the one
        // shown.
        if (mStateBean != null) {
            mResumeBean = mStateBean.resumeBean;
            Button commentBtn = (Button) view.findViewById(R.id.comment);
            commentBtn.setText("回复");
            commentBtn.setOnClickListener(createAnswerClickListener());
            // The collect button is hidden in reply mode, leaving reply as the only action.
            view.findViewById(R.id.collect).setVisibility(View.GONE);
        }
        return view;
    }

    private View.OnClickListener createAnswerClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The content of the state record is shown in the popup as the earlier message.
                showAnswerDialog(view.getContext(), mStateBean.content);
            }
        };
    }

    /**
     * Builds the popup on the first call only. The history text and send handler are fixed then,
     * and later calls just show the same popup again, centred over the activity's window.
     */
    public void showAnswerDialog(final Context context,
            final String question) {
        if (mAnswerDialog == null) {
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_answer, null);
            mAnswerDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((TextView) view.findViewById(R.id.history)).setText(question);
            final EditText edtAnswerContent = ((EditText) view
                    .findViewById(R.id.content));
            view.findViewById(R.id.sure).setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View view) {
                            // Leading and trailing spaces are trimmed, so input of only spaces
                            // counts as empty and is refused.
                            String content = edtAnswerContent.getText().toString().trim();
                            if (!TextUtils.isEmpty(content)) {
                                answer(content);
                            } else {
                                Toaster.toast("内容不能为空！");
                            }
                        }
                    });
            // The popup gets an empty colour background and focus so its EditText can take
            // keyboard input.
            ColorDrawable dw = new ColorDrawable();
            mAnswerDialog.setBackgroundDrawable(dw);
            mAnswerDialog.setFocusable(true);
        }
        // Shows the popup full-screen, centred over the activity's decor view.
        mAnswerDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Returns true while the reply popup is on screen, whatever state the loading window is in.
     */
    @Override
    public boolean isShowLoadingWindow() {
        return mAnswerDialog != null && mAnswerDialog.isShowing();
    }

    public void dismissAnswer() {
        if (mAnswerDialog != null && mAnswerDialog.isShowing()) {
            mAnswerDialog.dismiss();
        }
    }

    /**
     * Sends the reply together with the state record it answers.
     */
    private void answer(String content) {
        ServiceApi.answerResume(content, mStateBean,
                                new SaveCallback() {

                                    @Override
                                    public void done(AVException e) {
                                        // The popup closes before the result toast, whether the
                                        // save succeeded or failed.
                                        dismissAnswer();
                                        if (e == null) {
                                            Toaster.toast("回复成功！");
                                        } else {
                                            // On failure the toast shows the exception's own
                                            // message.
                                            Toaster.toast(e.getMessage());
                                        }
                                    }
                                });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 绑定数据
        if (mResumeBean != null) {
            // Runs after onCreateView, so in reply mode this is the resume taken from the state
            // bean.
            bindView(view, mResumeBean);
        }
    }

    /**
     * Fills the photo and every text field from the bean; Html.fromHtml lets work experience and
     * self-introduction keep their markup.
     */
    private void bindView(View view, ResumeBean resumeBean) {
        if (resumeBean != null) {
            byte[] data = resumeBean.imageBytes;
            // Null image bytes throw on data.length and are caught, so the other fields are still
            // filled.
            try {
                ((ImageView) view.findViewById(R.id.icon))
                        .setImageBitmap(BitmapFactory.decodeByteArray(data, 0,
                                                                      data.length));
            } catch (Exception e) {
                e.printStackTrace();
            }

            bindText(view, resumeBean.applicant, R.id.label_applicant);
            bindText(view, resumeBean.name, R.id.name);
            bindText(view, resumeBean.age, R.id.age);
            bindText(view, resumeBean.sex, R.id.sex);
            bindText(view, resumeBean.birthplace, R.id.birthplace);
            bindText(view, resumeBean.marriage, R.id.marriage);
            bindText(view, resumeBean.phone, R.id.phone);
            bindText(view, resumeBean.email, R.id.email);
            bindText(view, resumeBean.education, R.id.education);
            bindText(view, resumeBean.profession, R.id.profession);
            bindText(view, resumeBean.certificate, R.id.certificate);
            bindText(view, resumeBean.software, R.id.software);
            bindText(view, Html.fromHtml(resumeBean.workExperience),
                     R.id.work_experience);
            bindText(view, Html.fromHtml(resumeBean.selfIntroduction),
                     R.id.self_introduction);
        }
    }

    /**
     * Plain strings go here and Spanned HTML results go to the overload below; both write into the
     * TextView with that id.
     */
    private void bindText(View view, String text, int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    private void bindText(View view, Spanned span, int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(span);
    }
}
