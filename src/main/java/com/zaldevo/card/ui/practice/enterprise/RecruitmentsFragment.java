/*
 * Lists the current user's recruitment posts, lets the user open one in
 * RecruitmentPreviewFragment, delete it on the server, or start a new one in
 * RecruitmentEditFragment. onCreateView builds the list and adapter and hands the adapter its
 * click listeners. onViewCreated then asks ServiceApi for the posts and fills the adapter. Delete
 * and detail clicks find their RecruitmentBean through the tag the adapter sets on the tapped
 * view.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.DeleteCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class RecruitmentsFragment extends BaseFragment {

    RecruitmentsAdapter mAdapter;

    /**
     * Reuses the shared list layout; the button with id mroe becomes an add button that opens the
     * edit screen.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.indicator_receive_demand);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        mAdapter = new RecruitmentsAdapter();
        listView.setAdapter(mAdapter);
        // The adapter copies these listeners into each row when it is inflated.
        mAdapter.setDetailClickListener(createDetailClickListener());
        mAdapter.setDelClickListener(createDelClickListener());
        view.findViewById(R.id.back).setVisibility(View.VISIBLE);
        ImageView addBtn = (ImageView) view.findViewById(R.id.mroe);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setImageResource(R.drawable.add);
        addBtn.setOnClickListener(createAddNewDemandClickListener());
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view creation, so the list is reloaded whenever the fragment's view is
        // rebuilt.
        requestRecruitments();
    }

    private View.OnClickListener createDelClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                // The tag holds the bean bound to this row by the adapter's bindView.
                RecruitmentBean recruitment = (RecruitmentBean) view.getTag(R.id.tag_bean);
                // The server object is found by the bean's objectId; the callback keeps the bean
                // so it can drop that same row afterwards.
                ServiceApi.delRecruitment(recruitment.objectId,
                        creareDeleteCallback(recruitment));
            }

            private DeleteCallback creareDeleteCallback(final RecruitmentBean recruitment) {

                return new DeleteCallback() {

                    @Override
                    public void done(AVException e) {
                        // On failure the row stays in the list and only a toast is shown.
                        if (e != null) {
                            e.printStackTrace();
                            Toaster.toast("删除失败！");
                        } else {
                            Toaster.toast("删除成功！");
                            // Removes the row locally only after the server reports success, so
                            // the list mirrors the server.
                            mAdapter.remove(recruitment);
                        }
                    }
                };
            }
        };
    }

    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                RecruitmentBean recruitment = (RecruitmentBean) view.getTag(R.id.tag_bean);
                startFragment(new RecruitmentPreviewFragment(),
                        RecruitmentPreviewFragment.createPreviewBundle(recruitment));
            }
        };
    }

    /**
     * Shows the loading window, then fetches the recruitments posted under the logged-in user's
     * name.
     */
    public void requestRecruitments() {
        showLoadingWindow();
        ServiceApi.getUserRecruitments(UserManager.getInstance().getUserName(),
                new OnResponseListener<ArrayList<RecruitmentBean>>() {

                    public void onResponse(final ArrayList<RecruitmentBean> result) {
                        // A detached fragment no longer owns its list, so a late answer is
                        // dropped.
                        if (isDetached()) {
                            return;
                        }
                        // An empty or null result leaves whatever the adapter already holds; only
                        // a non-empty list replaces it.
                        if (result != null && result.size() > 0) {
                            mAdapter.replace(result);
                        }
                    }

                    public void onFinish() {
                        View view = RecruitmentsFragment.this.getView();
                        // The view is gone when the user left before the answer came.
                        if (view != null) {
                            ((ListView) view.findViewById(android.R.id.list)).setEmptyView(view
                                    .findViewById(R.id.empty));
                            // The empty view carries its own add button, which opens the same edit
                            // screen as the top add button.
                            view.findViewById(R.id.add_new_demand).setOnClickListener(
                                    createAddNewDemandClickListener());
                        }
                        // Runs whether or not the view still exists, so the loading window does
                        // not stay up.
                        dismissLoadingWindow();
                    }

                    public void onError(final String errorTip) {
                        // The server's error text is not shown; the user sees a fixed failure
                        // toast.
                        Toaster.toast("获取失败!");
                    }

                });
    }

    private View createEmptyView(final LayoutInflater inflater, final ViewGroup container) {
        View methodView = inflater.inflate(R.layout.layout_empty_recruitment,
                null);
        methodView.findViewById(R.id.add_new_demand).setOnClickListener(
                createAddNewDemandClickListener());
        return methodView;
    }

    /**
     * Each call builds a new listener that opens RecruitmentEditFragment with no arguments,
     * meaning a blank new post.
     */
    private View.OnClickListener createAddNewDemandClickListener() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                startFragment(new RecruitmentEditFragment(), null);
            }
        };
    }

}
