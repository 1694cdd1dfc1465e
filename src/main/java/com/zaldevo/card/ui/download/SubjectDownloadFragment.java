/*
 * Runs the subject download tab. It shows a list of subjects reloaded from ServiceApi on every
 * onResume, a favourite control on each row, and a pop-up filter that narrows the list by a time
 * choice and a subject type. mSubjects keeps the last full result, and the adapter shows either
 * all of it or a filtered subset; the cancel control restores the full list. A favourite tap by a
 * user who is not signed in opens LoginActivity. Otherwise the tap goes to the server, and on
 * success the matching row, found by its id tag, has its count moved by one in both the bean and
 * the text.
 */
package com.zaldevo.card.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.SubjectBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.download.SubjectAdapter.SubjectHolder;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class SubjectDownloadFragment extends BaseFragment{
    
    ListView mListView;
    SubjectAdapter mAdapter;
    
    TextView mTxtSubjectHistory;
    View mSubjectCancel;
    
    /**
     * Last full list from the server. Filtering reads it but never changes it, so cancelling can
     * always bring the full list back.
     */
    ArrayList<SubjectBean> mSubjects = new ArrayList<SubjectBean>();
    
    View subjectFilter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_download, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.tab_title_download);
        mListView = (ListView) view.findViewById(android.R.id.list);
        
        // A new adapter is built with each view, so it starts empty and is filled by the load that
        // onResume starts.
        mAdapter = new SubjectAdapter();
        mAdapter.bindFragment(this);
        mAdapter.setFavoritesListener(createFavoritesClickListener());
        mListView.setAdapter(mAdapter);
        
        mTxtSubjectHistory = (TextView) view.findViewById(R.id.subject_history);
        mSubjectCancel = view.findViewById(R.id.subject_cancel);
        subjectFilter = view.findViewById(R.id.subject_filter);
        subjectFilter.setOnClickListener(createSubjectFilter());
        mSubjectCancel.setOnClickListener(createSubjectCancelListener());
        
        return view;
    }

    private OnClickListener createFavoritesClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both a null and an empty user name as signed out.
                if(TextUtils.isEmpty(UserManager.getInstance().getUserName())){
                    Toaster.toast("请先登录!");
                    startActivity(new Intent(v.getContext(),
                            LoginActivity.class));
                }else{
                    // SubjectAdapter.bindView stored this bean on the tapped favourites view.
                    final SubjectBean bean = (SubjectBean) v.getTag(R.id.tag_bean);
                    // Each callback below dismisses the loading window opened here.
                    showLoadingWindow();
                    // Both callbacks are passed. A save result raises the row's count by one and a
                    // delete result lowers it by one.
                    ServiceApi.addSubjectCollect(bean.id,UserManager.getInstance().getUserName(),
                            createSaveCallback(bean.id),createDeleteCallback(bean.id));
                }
            }

            // Captures only the subject id, not the view, because the row may be recycled for
            // another subject before the server answers.
            private DeleteCallback createDeleteCallback(final String id) {
                return new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissLoadingWindow();
                        if (e == null) {
                            // The row is found by the bean.id tag set in SubjectAdapter.bindView. A
                            // row that is no longer shown is not found and keeps its count until
                            // the next load.
                            // The bean in its tag is the same object held in mSubjects, so the
                            // changed count survives rebinding and filtering.
                            View itemView = mListView.findViewWithTag(id);
                            // findViewWithTag returns null when no shown row has this id. The
                            // exception that follows is caught, so the toast still appears.
                            try {
                                SubjectHolder holder = (SubjectHolder) itemView
                                        .getTag(R.id.tag_holder);
                                SubjectBean subject = (SubjectBean) itemView.getTag(R.id.tag_bean);
                                // For example, a count of 12 is shown as 11 after a successful
                                // delete.
                                subject.favoritesNum--;
                                holder.favoritesNum.setText(String.valueOf(subject.favoritesNum));
                            } catch (Exception f) {
                                f.printStackTrace();
                            }
                            Toaster.toast("取消点赞!");
                        } else {
                            Toaster.toast(e.getMessage());
                        }
                    }
                };
            }

            // On success the same id lookup raises the count by one, for example from 12 to 13, in
            // both the shared bean and the row's text.
            private SaveCallback createSaveCallback(final String id) {
                return new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissLoadingWindow();
                        if (e == null) {
                            View itemView = mListView.findViewWithTag(id);
                            try {
                                SubjectHolder holder = (SubjectHolder) itemView
                                        .getTag(R.id.tag_holder);
                                SubjectBean subject = (SubjectBean) itemView.getTag(R.id.tag_bean);
                                subject.favoritesNum++;
                                holder.favoritesNum.setText(String.valueOf(subject.favoritesNum));
                            } catch (Exception f) {
                                f.printStackTrace();
                            }
                            Toaster.toast("点赞成功！");
                        } else {
                            Toaster.toast(e.getMessage());
                        }
                    }
                };
            }

        };
    }
    
    /**
     * Undoes a filter by copying mSubjects back into the adapter and resetting the label to the
     * filter string.
     */
    private OnClickListener createSubjectCancelListener() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mTxtSubjectHistory.setText(R.string.filter);
                mAdapter.clear();
                mAdapter.addAll(mSubjects);
            }
        };
    }



    /**
     * Reloads on every return to the tab. When a non-empty list arrives it replaces any filtered
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        requstSubjectLibrary();
    }
    private void requstSubjectLibrary() {
        showLoadingWindow();
        ServiceApi.getSubjectLibrary(new OnResponseListener<ArrayList<SubjectBean>>() {
            @Override
            public void onResponse(ArrayList<SubjectBean> result) {
                // A response that arrives after the fragment was detached is dropped before any
                // view is touched.
                if(isDetached()){
                    return;
                }
                // A null or empty result leaves the current list, label and filter exactly as they
                // were.
                if(result!=null&&result.size()>0){
                    mSubjects.clear();
                    mSubjects.addAll(result);
                    // The adapter gets its own copy of mSubjects, so filtering the adapter leaves
                    // mSubjects whole.
                    mAdapter.clear();
                    mAdapter.addAll(mSubjects);
                    // The whole list shows, so the filter label is back to its start.
                    mTxtSubjectHistory.setText(R.string.filter);
                    mSubjectCancel.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onFinish() {
                dismissLoadingWindow();
            }
            
            @Override
            public void onError(String errorTip) {
                Toaster.toast("获取失败");
            }
        });
    }
    
    /**
     * Built on first use and then kept, so the checked time and the typed subject type stay in it
     * between openings.
     */
    private PopupWindow mSubjectFilterPopupWindow;
    private OnClickListener createSubjectFilter() {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                if(mSubjectFilterPopupWindow== null){
                    mSubjectFilterPopupWindow = createSubjectFilterPopupWindow(context);
                }
                // The same filter control both opens and closes the pop-up.
                if(mSubjectFilterPopupWindow.isShowing()){
                    mSubjectFilterPopupWindow.dismiss();
                }else{
                    mSubjectFilterPopupWindow.showAsDropDown(subjectFilter);
                }
            }
        };
    }
    
    @SuppressLint("NewApi")
    private PopupWindow createSubjectFilterPopupWindow(Context context){
        final PopupWindow sortPopupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_subject_filter,null);
        RadioGroup time = (RadioGroup) view.findViewById(R.id.time);
        time.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ((RadioButton)group.findViewById(checkedId)).getText().toString();
            }
        });
        
        // Tapping the empty area closes the pop-up without applying anything.
        view.findViewById(R.id.empty).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mSubjectFilterPopupWindow.dismiss();
            }
        });
        
        view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String filter = "";
                // The subject_type and time views are looked up from the parent of the sure
                // button, so all three must share one parent in dialog_subject_filter.
                final View rootView = (View) v.getParent();
                String curSubjectType =  ((TextView) rootView.findViewById(R.id.subject_type)).getText().toString().trim();
                
                String time = null;
                // With no radio button checked the id is -1 and findViewById returns null. The
                // exception that follows is caught and time stays null.
                try{
                    time = ((RadioButton)rootView.findViewById(((RadioGroup)rootView.findViewById(R.id.time))
                            .getCheckedRadioButtonId())).getText().toString();
                }catch(Exception e){
                    
                } 
                // filter becomes the label text, with time and type joined by a comma: 最新 plus a
                // type T gives "最新,T", and either value alone gives just that value.
                if(!TextUtils.isEmpty(time)) {                       
                    filter += time ;                  
                }
                
                if (!TextUtils.isEmpty(curSubjectType)) {
                    if(!TextUtils.isEmpty(filter)){
                        filter += "," ;
                    }
                    filter += curSubjectType;
                }
                
                ArrayList<SubjectBean> filtedSubjects = new ArrayList<SubjectBean>();
                
                // Map the two relative time labels to a year searched for in the titles.
                String filterTime = "";
                if(!TextUtils.isEmpty(time)) {  
                    // Any other time label is searched for in titles exactly as it reads.
                    filterTime = time;
                    if(TextUtils.equals(time, "最新")){
                        filterTime = "2015";
                    }else if(TextUtils.equals(time, "更久以前")){
                        filterTime = "2004";
                    }  
                }
                
                String filterSubjectType = "";
                if (!TextUtils.isEmpty(curSubjectType)) {
                    filterSubjectType = curSubjectType;
                }
                
                // A part left unset stays an empty string, and every title contains the empty
                // string, so that part matches all titles. For example, 最新 with no type keeps
                // every title containing 2015.
                if(!TextUtils.isEmpty(filter)){                   
                    mTxtSubjectHistory.setText(filter);
                    mTxtSubjectHistory.setVisibility(View.VISIBLE);
                    mSubjectCancel.setVisibility(View.VISIBLE);
                    if(mSubjects!=null){
            
                        for(SubjectBean bean : mSubjects){
                            String title = bean.title;
                            // Subjects with a null or empty title never match a non-empty filter.
                            if(!TextUtils.isEmpty(title)){ 
                                boolean contains = title.contains(filterSubjectType)&&title.contains(filterTime);
                                if(contains){
                                   filtedSubjects.add(bean); 
                                }                           
                            }
                        }
                    }
                }else{
                    // Neither input was given, so everything is shown and the label and cancel
                    // control are hidden.
                    mTxtSubjectHistory.setVisibility(View.GONE);
                    mSubjectCancel.setVisibility(View.GONE);
                    filtedSubjects.addAll(mSubjects);
                }

                // replace copies the chosen subjects into the adapter and notifies once.
                mAdapter.replace(filtedSubjects);
                sortPopupWindow.dismiss();
            }
        });
        
        sortPopupWindow.setContentView(view);
        // The pop-up fills its parent. Being focusable, it takes key input, so the back key closes
        // it.
        sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sim_transparent));
        sortPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        sortPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        sortPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setOutsideTouchable(true);
        return sortPopupWindow;
    }
   
}
