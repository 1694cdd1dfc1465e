/*
 * Shows a recruitment posting read-only, either as a preview of an unsaved form or as the detail
 * of a listed posting, depending on which factory built its arguments. onViewCreated reads the
 * bean and a from-list flag, binds the bean, then sets up the buttons. The posting's publisher
 * gets an edit button that reopens the edit fragment with the same arguments. Other users get
 * collect and apply buttons only when the posting was opened from the list and someone is signed
 * in. Apply fetches the user's resumes and sends the one picked in a dialog against this posting.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.dialog.ResumesDialog;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentPreviewFragment extends BaseFragment {
    /**
     * Argument key for the from-list flag; createDetailBundle sets it to true and
     * createPreviewBundle to false.
     */
    private static final String BUNDLE_NAME_IS_FROME_LIST = "BUNDLE_NAME_IS_FROME_LIST";
    /**
     * Same string as the edit fragment's key, so these arguments can be passed straight to
     * RecruitmentEditFragment.
     */
    private static final String BUNDLE_NAME_DEMAND_BEAN = "BUNDLE_NAME_DEMAND_BEAN";
    /**
     * Set in onViewCreated and used later by the collect and apply callbacks.
     */
    private RecruitmentBean mDemandBean;

    /**
     * For an unsaved form: with the flag false, apply and collect stay hidden, and only the
     * publisher's edit button can appear.
     */
    public static Bundle createPreviewBundle(RecruitmentBean demand) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_NAME_DEMAND_BEAN, demand);
        bundle.putBoolean(BUNDLE_NAME_IS_FROME_LIST, false);
        return bundle;
    }

    /**
     * For a listed posting: with the flag true, apply and collect show once a user is signed in.
     */
    public static Bundle createDetailBundle(RecruitmentBean demand) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_NAME_DEMAND_BEAN, demand);
        bundle.putBoolean(BUNDLE_NAME_IS_FROME_LIST, true);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demand_preview, container, false);
        // The apply button's listener is set here; whether the button is visible is decided in
        // onViewCreated.
        view.findViewById(R.id.hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requstResumes(view);
            }
        });
        return view;
    }

    /**
     * Shows a loading window until onFinish dismisses it, then offers the user's resumes in a
     * dialog; each resume clicked there is sent once against mDemandBean.
     */
    private void requstResumes(final View view) {
        showLoadingWindow();
        ServiceApi.getResumes(UserManager.getInstance().getUserName(), new OnResponseListener<ArrayList<ResumeBean>>() {
            @Override
            public void onFinish() {
                dismissLoadingWindow();
            }

            @Override
            public void onError(String errorTip) {
                Toaster.toast("获取简历列表失败!");
            }

            @Override
            public void onResponse(ArrayList<ResumeBean> result) {
                // A response arriving after detach or removal is dropped, since the dialog needs an
                // activity.
                if (!isAdded() || result == null) {
                    return;
                } else {
                    ResumesDialog.showDialog(getActivity(), result, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dialog items carry their ResumeBean under tag_bean; a click without
                            // one does nothing.
                            ResumeBean bean = (ResumeBean) v.getTag(R.id.tag_bean);
                            if (bean != null && mDemandBean != null) {
                                ServiceApi.receiveResumes(bean, mDemandBean, new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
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
        });
    }

    /**
     * Adds this posting's objectId to the current user's favorites; the loading window is
     * dismissed after either outcome.
     */
    private void requestCollectRecruitment() {
        showLoadingWindow();
        ServiceApi.addFavoriter(UserManager.getInstance().getUserName(), mDemandBean.objectId, new SaveCallback() {
            @Override
            public void done(AVException exception) {
                if (exception != null) {
                    Toaster.toast("收藏失败!");
                } else {
                    Toaster.toast("收藏成功!");
                }
                dismissLoadingWindow();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        mDemandBean = (RecruitmentBean) bundle.getSerializable(BUNDLE_NAME_DEMAND_BEAN);
        // The flag is narrowed so it is true only when the posting came from the list and a user
        // name is present; a detail bundle with no signed-in user gives false.
        boolean isFromListActivity = bundle.getBoolean(BUNDLE_NAME_IS_FROME_LIST);
        if (isFromListActivity && !TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            isFromListActivity = true;
        } else {
            isFromListActivity = false;
        }
        bindView(view, mDemandBean);
        TextView collectView = (TextView) view.findViewById(R.id.collect);
        // the publisher gets an edit button, other users a collect button
        if (TextUtils.equals(mDemandBean.userName, UserManager.getInstance().getUserName())) {
            collectView.setText("编辑");
            collectView.setVisibility(View.VISIBLE);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same arguments are passed on, so the edit form prefills from this bean
                    // and keeps its objectId.
                    startFragment(new RecruitmentEditFragment(), bundle);
                }
            });
        } else {
            collectView.setVisibility(isFromListActivity ? View.VISIBLE : View.GONE);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCollectRecruitment();
                }
            });
        }
        // The apply button follows the narrowed flag alone, so this also applies to the
        // publisher's own posting.
        view.findViewById(R.id.hand).setVisibility(isFromListActivity ? View.VISIBLE : View.GONE);

    }

    /**
     * workType may hold a number or a name; digits are turned into that WorkType's value first, so
     * a stored number and a form label both end up as a name.
     */
    private void bindView(View view, RecruitmentBean demandBean) {
        ImageView imgTag = (ImageView) view.findViewById(R.id.work_tag);
        String type = demandBean.workType;
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            type = WorkType.getWorkType(Integer.valueOf(type)).value;
        }
        if (TextUtils.isEmpty(type)) {
            // INVISIBLE keeps the tag's space in the layout while hiding it.
            imgTag.setVisibility(View.INVISIBLE);
        } else {
            imgTag.setVisibility(View.VISIBLE);
            // A backend record holds the tag number, which is read as its name above.
            imgTag.setImageResource(WorkType.getWorkType(type).iconResId);
        }
        byte[] bs = demandBean.imageBytes;
        if (bs != null) {
            ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeByteArray(bs, 0, bs.length));
        }
        // Shows the name form of the work type worked out above.
        bindText(view, R.id.work_type, type);
        bindText(view, R.id.work_name, demandBean.employment);
        // Wages and location each appear in two places in this layout, so each is bound twice.
        bindText(view, R.id.work_salar, demandBean.workWages);
        bindText(view, R.id.work_wage, demandBean.workWages);
        bindText(view, R.id.work_time, demandBean.workTime);
        bindText(view, R.id.work_address, demandBean.enterpriseLocation);
        bindText(view, R.id.work_location, demandBean.enterpriseLocation);
        bindText(view, R.id.contacts_name, demandBean.contactsName);
        bindText(view, R.id.enterprise_information, demandBean.enterpriseInformation);
        bindText(view, R.id.work_requirements, demandBean.workRequirements);
        bindText(view, R.id.enterprise_name, demandBean.enterpriseName);
        bindText(view, R.id.contacts_name, demandBean.contactsName);
        bindText(view, R.id.contacts_number, demandBean.contactsNumber);
        bindText(view, R.id.email, demandBean.enterpriseEmail);
        // Each benefit names a view in this layout that is made visible; the others keep their
        // layout visibility, and a view missing for some benefit is skipped by the catch.
        List<Benefit> benefits = demandBean.getEmployeeBenefit();
        for (Benefit it : benefits) {
            try {
                view.findViewById(it.id).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the edit fragment's bindText, nothing is caught here, so an id missing from the
     * layout throws.
     */
    private void bindText(View view, int viewId, String more) {
        ((TextView) view.findViewById(viewId)).setText(more);
    }
}
