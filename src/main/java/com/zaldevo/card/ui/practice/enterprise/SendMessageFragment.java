/*
 * Lists the reply records sent under the current user's name. The user can open one in
 * ResumePreviewFragment in reply mode, or delete it on the server. onCreateView builds the list
 * and hands the adapter its listeners. Each onResume refetches the records, so the list refreshes
 * whenever the user returns, for example from the preview screen.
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

public class SendMessageFragment extends BaseFragment {

    /**
     * The adapter has to offer the listener setters, replace and remove, and must tag its rows
     * under R.id.tag_bean with ResumeStateBean.
     */
    ReceiveResumesAdapter mAdapter;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Uses the shared list layout with its own title; unlike the recruitment list it has no
        // add button in the header.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.indicator_send_message);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        mAdapter = new ReceiveResumesAdapter();
        listView.setAdapter(mAdapter);
        mAdapter.setDetailClickListener(createDetailClickListener());
        mAdapter.setDelClickListener(createDelClickListener());
        view.findViewById(R.id.back).setVisibility(View.VISIBLE);
        return view;
    }

    private View.OnClickListener createDelClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                // The bean comes from the tag the adapter set on this row.
                final ResumeStateBean stateBean = (ResumeStateBean) view.getTag(R.id.tag_bean);
                // The record is deleted on the server by its objectId; the callback keeps the bean
                // to remove that row.
                ServiceApi.delAnswer(stateBean.objectId, creareSaveCallback(stateBean));
            }

            private SaveCallback creareSaveCallback(final ResumeStateBean stateBean) {
                return new SaveCallback() {
                    public void done(AVException e) {
                        // On failure the row stays and only a toast is shown.
                        if (e != null) {
                            Toaster.toast("删除失败！");
                        } else {
                            Toaster.toast("删除成功！");
                            // The row leaves the list only after the server reports success.
                            mAdapter.remove(stateBean);
                        }
                    }
                };
            }
        };
    }

    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                ResumeStateBean stateBean = (ResumeStateBean) view.getTag(R.id.tag_bean);
                // Passing the state bean makes the preview show the wrapped resume and offer a
                // reply button.
                startFragment(new ResumePreviewFragment(),
                              ResumePreviewFragment.createPreviewBundle(stateBean));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onViewCreated reloads the list each time the fragment comes
        // back to the front.
        requstSendMessages();
    }

    private void requstSendMessages() {
        // The loading window stays up until onFinish dismisses it.
        showLoadingWindow();
        ServiceApi.getSendMessages(UserManager.getInstance().getUserName(),
                                   new OnResponseListener<ArrayList<ResumeStateBean>>() {

                                       public void onResponse(final ArrayList<ResumeStateBean> result) {
                                           // A detached fragment's adapter is no longer shown, so
                                           // the result is ignored.
                                           if (isDetached()) {
                                               return;
                                           }
                                           // Null or empty results do not clear the adapter; rows
                                           // from an earlier load stay on screen.
                                           if (result != null && result.size() > 0) {
                                               mAdapter.replace(result);
                                           }
                                       }

                                       public void onFinish() {
                                           // getView is null once the view is gone, so the
                                           // empty-view setup is skipped then.
                                           View view = SendMessageFragment.this.getView();
                                           // The view is gone when the user left before the answer came.
                                           if (view != null) {
                                               ((ListView) view.findViewById(android.R.id.list)).setEmptyView(view
                                                       .findViewById(R.id.empty));
                                               // The empty layout's add button opens
                                               // RecruitmentEditFragment, the same as on the
                                               // recruitment list.
                                               view.findViewById(R.id.add_new_demand).setOnClickListener(
                                                       createAddNewDemandClickListener());
                                           }
                                           // Called outside the null check so the loading window
                                           // closes even without a view.
                                           dismissLoadingWindow();
                                       }

                                       public void onError(final String errorTip) {
                                           // The error text from the server is not shown; the user
                                           // sees a fixed toast.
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
     * Returns a new listener each time, opening RecruitmentEditFragment with no arguments for a
     * blank post.
     */
    private View.OnClickListener createAddNewDemandClickListener() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                startFragment(new RecruitmentEditFragment(), null);
            }
        };
    }

}
