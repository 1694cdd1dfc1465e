/*
 * Shows a list of recruitments under a header holding six navigation indicators and three filters:
 * a work-type radio group, a wage-type radio group and welfare check boxes. Each onResume fetches
 * the list from ServiceApi, and a non-empty result is copied into mRecruitments. That result and
 * every filter change run filterRecruitments, which narrows mRecruitments by the current choices
 * and replaces the adapter contents. The filter fields are shared state: the header listeners
 * write them and filterRecruitments reads them. Indicator taps need a non-empty user name and
 * otherwise open the login screen.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.MarketAdapter;
import com.zaldevo.card.ui.practice.person.FavoriteFragment;
import com.zaldevo.card.ui.practice.person.ReceiveMessageFragment;
import com.zaldevo.card.ui.practice.person.ResumesFragment;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class TalentMarketFragment extends BaseFragment {

    /**
     * Filled only through filterRecruitments in this class, so it only holds rows that passed the
     * current filters.
     */
    private MarketAdapter mAdapter;
    /**
     * Unfiltered copy of the last non-empty server result. It is created in onAttach, which runs
     * before onCreateView wires the listeners that read it, so filtering never finds it null.
     */
    private ArrayList<RecruitmentBean> mRecruitments;

    /**
     * Work-type filter as the string form of a WorkType tag, compared with
     * RecruitmentBean.workType; null turns the work-type pass off.
     */
    private String mWorkType;
    /**
     * Wage filter holding the checked button's text as shown, compared for exact equality with
     * RecruitmentBean.workWages; null or empty turns the wage pass off.
     */
    private String mWageType;
    /**
     * Labels of the checked welfare boxes in check order. It is created once here and cleared,
     * never replaced, in onCreateView.
     */
    private ArrayList<String> mWelfares;

    public TalentMarketFragment() {
        super();
        mWelfares = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRecruitments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View RootView = inflater.inflate(R.layout.fragment_list, container, false);

        TextView title = (TextView) RootView.findViewById(R.id.title);
        title.setText(R.string.tab_practice);

        ListView list = (ListView) RootView.findViewById(android.R.id.list);
        // The header is built anew with nothing picked, so the filters start empty too.
        mWorkType = null;
        mWageType = null;
        mWelfares.clear();
        // Header added before setAdapter, the order older ListView versions require for header
        // views.
        list.addHeaderView(createHeader(inflater, list));
        mAdapter = new MarketAdapter();
        mAdapter.setPreviewClickListener(createPreviewClickListener());
        list.setAdapter(mAdapter);

        return RootView;
    }

    private View.OnClickListener createPreviewClickListener() {
        return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The bean comes from the view tag under R.id.tag_bean; a view without that tag
                // gives null and the tap does nothing.
                RecruitmentBean bean = (RecruitmentBean) v.getTag(R.id.tag_bean);
                if (null != bean) {
                    startFragment(new RecruitmentPreviewFragment(), 
                            RecruitmentPreviewFragment.createDetailBundle(bean));
                }
            }
        };
    }

    private View createHeader(LayoutInflater inflater, ViewGroup parent) {
        View header = inflater.inflate(R.layout.header_practice_enterprise, parent, false);
        // One listener serves all six indicators and tells them apart by view id.
        View.OnClickListener ClickListener = createIndicatorClickListener();
        header.findViewById(R.id.indicator_receive_demand).setOnClickListener(ClickListener);
        header.findViewById(R.id.indicator_my_resume).setOnClickListener(ClickListener);
        header.findViewById(R.id.indicator_my_favorite).setOnClickListener(ClickListener);
        header.findViewById(R.id.indicator_receive_resume).setOnClickListener(ClickListener);
        header.findViewById(R.id.indicator_receive_message).setOnClickListener(ClickListener);
        header.findViewById(R.id.indicator_send_message).setOnClickListener(ClickListener);

        RadioGroup workType = (RadioGroup) header.findViewById(R.id.work_type);
        workType.setOnCheckedChangeListener(createWorkTypeCheckChangeListener());
        
        RadioGroup wageType = (RadioGroup) header.findViewById(R.id.wage_type);
        wageType.setOnCheckedChangeListener(createWageTypeCheckChangeListener());
        
        // One shared listener for the five welfare boxes; each box's own label text is the value
        // that ends up in mWelfares and reaches RecruitmentBean.haveBenefit.
        CompoundButton.OnCheckedChangeListener listener = createWelfareCheckedChangeListener();
        ((CheckBox) header.findViewById(R.id.welfare_insurance)).setOnCheckedChangeListener(listener);
        ((CheckBox) header.findViewById(R.id.welfare_accommodation)).setOnCheckedChangeListener(listener);
        ((CheckBox) header.findViewById(R.id.welfare_annual_leave)).setOnCheckedChangeListener(listener);
        ((CheckBox) header.findViewById(R.id.welfare_subsidy)).setOnCheckedChangeListener(listener);
        ((CheckBox) header.findViewById(R.id.welfare_travel)).setOnCheckedChangeListener(listener);
        return header;
    }

    private CompoundButton.OnCheckedChangeListener createWelfareCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String welfare = buttonView.getText().toString();
                // A label is added on each check and removed (first occurrence) on each uncheck,
                // so while the boxes have distinct labels the list holds each checked label once.
                if (isChecked) {
                    mWelfares.add(welfare);
                } else {
                    mWelfares.remove(welfare);
                }
                filterRecruitments();
            }
        };
    }

    private RadioGroup.OnCheckedChangeListener createWageTypeCheckChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The wage text is kept exactly as displayed, with no special case for any option;
                // the filter then keeps only beans whose workWages equal it.
                mWageType = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                filterRecruitments();
            }
        };
    }

    private RadioGroup.OnCheckedChangeListener createWorkTypeCheckChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mWorkType = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                // An empty label or the literal "不限" option clears the work-type filter. Any other
                // label goes through WorkType.getWorkType to its tag, so a label whose WorkType
                // has tag 2 becomes "2" and matches beans whose workType is "2".
                if (TextUtils.isEmpty(mWorkType) || TextUtils.equals(mWorkType, "不限")) {
                    mWorkType = null;
                } else {
                    mWorkType = String.valueOf(WorkType.getWorkType(mWorkType).tag);
                }
                filterRecruitments();
            }
        };
    }


    /**
     * Builds the visible list in three passes: keep beans whose workWages equal the wage choice
     * (all beans when there is none), drop those whose workType differs from the work-type choice,
     * then drop those for which haveBenefit(mWelfares) is false. With five beans, three matching
     * the wage, one of those three of another work type and one more failing haveBenefit, one bean
     * reaches the adapter. mRecruitments itself is not modified.
     */
    private void filterRecruitments() {
        showLoadingWindow();
        ArrayList<RecruitmentBean> filters = new ArrayList<>();
        if (!TextUtils.isEmpty(mWageType)) {
            for (RecruitmentBean bean : mRecruitments) {
                if (TextUtils.equals(mWageType, bean.workWages)) {
                    filters.add(bean);
                }
            }
        } else {
            filters.addAll(mRecruitments);
        }

        // Beans to drop are collected first and removed afterwards, because removing from filters
        // inside its own for-each loop would throw ConcurrentModificationException.
        ArrayList<RecruitmentBean> removes = new ArrayList<>();

        if (!TextUtils.isEmpty(mWorkType)) {
            for (RecruitmentBean bean : filters) {
                if (!TextUtils.equals(mWorkType, bean.workType)) {
                    removes.add(bean);
                }
            }
        }

        filters.removeAll(removes);
        // Emptied so the welfare pass collects only its own rejects into the reused list.
        removes.clear();

        if (null != mWelfares && !mWelfares.isEmpty()) {
            for (RecruitmentBean bean : filters)  {
                if (!bean.haveBenefit(mWelfares)) {
                    removes.add(bean);
                }
            }
        }

        filters.removeAll(removes);

        mAdapter.replace(filters);
        dismissLoadingWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes; the filter fields are not reset here, so fresh
        // data passes through the choices already made.
        requestRecruitments();
    }

    private void requestRecruitments() {
        showLoadingWindow();
        ServiceApi.getRecruitments(new OnResponseListener<ArrayList<RecruitmentBean>>() {

            @Override
            public void onResponse(ArrayList<RecruitmentBean> result) {
                // A response that arrives after the fragment has detached is dropped and never
                // touches the adapter or fields.
                if (isDetached()) {
                    return;
                }
                // A null or empty result keeps the list already shown. A non-empty one is handed
                // to the adapter through the current filter choices.
                if (null != result && result.size() > 0) {
                    mRecruitments.clear();
                    mRecruitments.addAll(result);
                    filterRecruitments();
                }
            }

            @Override
            public void onFinish() {
                // Closes the window opened in requestRecruitments; filterRecruitments opens and
                // closes its own around the filtering.
                dismissLoadingWindow();
            }

            @Override
            public void onError(String errorTip) {
                // Only a toast; mRecruitments and the adapter keep their previous contents.
                Toaster.toast("获取失败!");
            }
        });
    }

    private View.OnClickListener createIndicatorClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty user name shows a toast and starts LoginActivity instead of
                // opening any indicator's screen.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserName())){
                    Toaster.toast("请先登录!");
                    startActivity(new Intent(v.getContext(), LoginActivity.class));
                    return;
                }
                // Each indicator id opens one fragment with no arguments; an unlisted id reaches
                // default and does nothing.
                switch (v.getId()) {
                    case R.id.indicator_receive_demand:
                        startFragment(new RecruitmentsFragment(), null);
                        break;
                    case R.id.indicator_my_resume:
                        startFragment(new ResumesFragment(), null);
                        break;
                    case R.id.indicator_my_favorite:
                        startFragment(new FavoriteFragment(), null);
                        break;
                    case R.id.indicator_receive_resume:
                        startFragment(new ReceiveResumesFragment(), null);
                        break;
                    case R.id.indicator_receive_message:
                        startFragment(new ReceiveMessageFragment(), null);
                        break;
                    case R.id.indicator_send_message:
                        startFragment(new SendMessageFragment(), null);
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
