/*
 * Lists the current user's resumes and reloads them from the server every time the fragment
 * resumes. Clicking a row opens ResumePreviewFragment for that resume. The delete icon removes the
 * resume on the server first and from the list only if that succeeds. The add icon and the
 * empty-state button both open ResumeEditFragment with no arguments. mAdapter is created in
 * onCreateView and shared by all these callbacks.
 */
package com.zaldevo.card.ui.practice.person;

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
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class ResumesFragment extends BaseFragment {
    /**
     * Created in onCreateView; the reload in onResume and the delete callback both read it
     * afterwards.
     */
    ResumesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_list, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.my_resume);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        mAdapter = new ResumesAdapter();
        listView.setAdapter(mAdapter);
        // Listeners are set before any data arrives, so every row the adapter creates picks them
        // up.
        mAdapter.setDetailClickListener(createDetailClickListener());
        mAdapter.setDelClickListener(createDelClickListener());
        view.findViewById(R.id.back).setVisibility(View.VISIBLE);
        ImageView addBtn = (ImageView) view.findViewById(R.id.mroe);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setImageResource(R.drawable.add);
        addBtn.setOnClickListener(createNewResumeClickListener());
        return view;
    }

    private View.OnClickListener createDelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume comes from the tag that ResumesAdapter sets on the delete icon during
                // bind.
                final ResumeBean resume = (ResumeBean) v.getTag(R.id.tag_bean);
                // Nothing changes locally until the server answers.
                ServiceApi.delResume(resume.objectId, creareDeleteCallback(resume));
            }

            private DeleteCallback creareDeleteCallback(final ResumeBean resume) {
                return new DeleteCallback() {

                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            Toaster.toast("删除失败！");
                        } else {
                            Toaster.toast("删除成功！");
                            // The row is removed only after a successful delete; on failure it
                            // stays in the list.
                            mAdapter.remove(resume);
                        }
                    }
                };
            }
        };
    }

    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResumeBean bean = (ResumeBean) view.getTag(R.id.tag_bean);
                // The preview gets a bundle for this resume; it offers editing only when the
                // resume's userName matches the current user.
                startFragment(new ResumePreviewFragment(), ResumePreviewFragment.createPreviewBundle(bean));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means a return from the editor or the preview shows the
        // server's current list.
        requstResumes();
    }

    private void requstResumes() {
        showLoadingWindow();
        ServiceApi.getResumes(UserManager.getInstance().getUserName(), new OnResponseListener<ArrayList<ResumeBean>>() {

            @Override
            public void onResponse(ArrayList<ResumeBean> result) {
                // A null or empty result leaves the adapter untouched. For example, if the server
                // returns zero resumes, rows from an earlier load stay visible.
                if (!isDetached() && result != null && result.size() > 0) {
                    mAdapter.replace(result);
                }
            }

            @Override
            public void onFinish() {
                View v = getView();
                // The view is gone when the user left before the answer came.
                if (v != null) {
                    ListView listView = ((ListView) v.findViewById(android.R.id.list));
                    // The empty view is attached only after the first answer, so the placeholder
                    // does not show while loading; from then on the ListView shows it whenever the
                    // adapter is empty.
                    listView.setEmptyView(v.findViewById(R.id.empty));
                    // The button in the empty placeholder opens the same editor as the add icon.
                    v.findViewById(R.id.add_new_demand).setOnClickListener(createNewResumeClickListener());
                }
                // The loading window closes even when the view is gone.
                dismissLoadingWindow();
            }

            @Override
            public void onError(String erorTip) {
                Toaster.toast("获取失败!");
            }

        });

    }

    /**
     * Inflates layout_empty_resume without a parent and wires its new_resume button to open the
     * editor.
     */
    private View createEmptyView(LayoutInflater inflater,
                                 ViewGroup container) {
        View view = inflater
                .inflate(R.layout.layout_empty_resume, null);
        view.findViewById(R.id.new_resume).setOnClickListener(createNewResumeClickListener());
        return view;
    }

    private View.OnClickListener createNewResumeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no arguments, unlike the edit link in ResumePreviewFragment, which passes
                // the resume's bundle.
                startFragment(new ResumeEditFragment(), null);
            }
        };
    }
}
