/*
 * Lists the resumes received by the logged-in user and lets the user open or delete each one.
 * onCreateView builds the list and an empty adapter and gives it a detail listener and a delete
 * listener; each reads the ResumeStateBean that the adapter tagged on the clicked view. onResume
 * reloads from ServiceApi every time the screen comes back, for example after the preview or edit
 * screen it opens, and a non-empty reply replaces the adapter's rows. A delete calls the server
 * first and removes the row locally only once the save callback reports success.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class ReceiveResumesFragment extends BaseFragment {

    ReceiveResumesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_list,container,false);
        ((TextView)view.findViewById(R.id.title)).setText(R.string.indicator_receive_resume);
        ListView listView= (ListView) view.findViewById(android.R.id.list);
        mAdapter=new ReceiveResumesAdapter();
        listView.setAdapter(mAdapter);
        // The adapter holds no items yet, so no row has been inflated and both listeners reach
        // every row built later.
        mAdapter.setDetailClickListener(createDetailClickListener());
        mAdapter.setDelClickListener(createDelClickListener());
        view.findViewById(R.id.back).setVisibility(View.VISIBLE);
        return view;
    }

    private View.OnClickListener createDelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ResumeStateBean stateBean= (ResumeStateBean) v.getTag(R.id.tag_bean);
                // The row is removed from the adapter only in the success branch of the callback,
                // so a failed delete leaves the list unchanged.
                ServiceApi.delReplyResume(stateBean.objectId,creareSaveCallback(stateBean));
            }

            private SaveCallback creareSaveCallback(final ResumeStateBean stateBean) {
                return new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if(e!=null) {
                            e.printStackTrace();
                            Toaster.toast("删除失败！");
                        }
                        else {
                            Toaster.toast("删除成功！");
                            mAdapter.remove(stateBean);
                        }
                    }
                };
            }
        };
    }

    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ResumeStateBean stateBean= (ResumeStateBean) v.getTag(R.id.tag_bean);
                startFragment(new ResumePreviewFragment(),ResumePreviewFragment.createPreviewBundle(stateBean));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        requst();
    }

    private void requst() {
        // The loading window opened here is closed in onFinish, outside the view check, so it
        // closes even when the view has gone.
        showLoadingWindow();
        ServiceApi.getReceiveResumes(UserManager.getInstance().getUserName(),  new OnResponseListener<ArrayList<ResumeStateBean>>() {

            @Override
            public void onResponse(ArrayList<ResumeStateBean> result) {
                if(isDetached())return;
                // A null or empty reply keeps the rows already shown rather than clearing them.
                if (result != null && result.size() > 0) {
                    mAdapter.replace(result);
                }
            }

            @Override
            public void onFinish() {
                View view=getView();
                // The view is gone when the user left before the answer came.
                if (view != null) {
                    ((ListView)view.findViewById(android.R.id.list)).setEmptyView(view.findViewById(R.id.empty));
                    // The empty view and the add button are wired only once a request finishes, so
                    // the empty placeholder stays hidden during the first load.
                    view.findViewById(R.id.add_new_demand).setOnClickListener(createAddNewDemandClickListener());
                }
                dismissLoadingWindow();
            }

            @Override
            public void onError(String errorTip) {
                Toaster.toast("获取失败!");
            }
        });
    }

    private View.OnClickListener createAddNewDemandClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new RecruitmentEditFragment(),null);
            }
        };
    }
}
