/*
 * Shows the signed-in user's favorite recruitments, one work type at a time. Each onResume fetches
 * favorites for UserManager's user name into mFavorites, and filterFavorites copies those whose
 * workType matches the radio choice into the adapter; an empty view appears whenever the adapter
 * is empty. Deleting a row calls ServiceApi.delFavoriter and, on success, removes the bean from
 * both mFavorites and the adapter. Rows carry their bean as a view tag, which the detail and
 * delete listeners read.
 */
package com.zaldevo.card.ui.practice.person;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.DeleteCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.enterprise.RecruitmentPreviewFragment;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment {
    
    private FavoritesAdapter mAdapter;
    private ArrayList<RecruitmentBean> mFavorites;
    private String mWorkType;
    /**
     * Radio button ids mapped to WorkType tag strings, filled in onAttach so it is ready when
     * createHeader checks the first button.
     */
    private SparseArray<String> mWorkTypeMaps;

    /**
     * Visible only while the adapter holds no rows; updated after each fetch and each filter
     * change.
     */
    private View mEmptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFavorites = new ArrayList<>();
        mWorkTypeMaps = new SparseArray<>();
        mWorkTypeMaps.put(R.id.favorite_full_time, String.valueOf(WorkType.FULLTIME.tag));
        mWorkTypeMaps.put(R.id.favorite_intern, String.valueOf(WorkType.INTERN.tag));
        mWorkTypeMaps.put(R.id.favorite_part_time, String.valueOf(WorkType.PARTTIME.tag));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        ListView list = (ListView) rootView.findViewById(android.R.id.list);
        mEmptyView = rootView.findViewById(R.id.layout_empty_favorite);
        rootView.findViewById(R.id.to_market).setOnClickListener(createBackClickListener());
        // createHeader runs before mAdapter is assigned and checks the first radio button, so the
        // filter listener fires while mAdapter is still null; hence the null tests in
        // filterFavorites and the listener. The choice made then stays in mWorkType and applies on
        // the first fetch.
        list.addHeaderView(createHeader(inflater, list));
        mAdapter = new FavoritesAdapter();
        mAdapter.setDetailClickListener(createDetailClickListener());
        mAdapter.setDelClickListener(createDelClickListener());
        list.setAdapter(mAdapter);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(R.string.title_favorite);
        rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        requstFavoriter();
    }


    private void requstFavoriter() {
        showLoadingWindow();
        ServiceApi.getFavoriter(UserManager.getInstance().getUserName(),
                new OnResponseListener<List<RecruitmentBean>>() {

            @Override
            public void onResponse(List<RecruitmentBean> result) {
                // The fetched list fully replaces the previous one before being filtered by the
                // current work type.
                mFavorites.clear();
                mFavorites.addAll(result);
                filterFavorites();
            }

            @Override
            public void onFinish() {
                dismissLoadingWindow();
                // The empty view is decided from the adapter once the fetch is over.
                mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorTip) {
                Toaster.toast("获取失败!");
            }
        });
    }

    private View createHeader(LayoutInflater inflater, ViewGroup parent) {
        View header = inflater.inflate(R.layout.header_favorite_filter, parent, false);
        RadioGroup mFavoriteFilter = (RadioGroup) header.findViewById(R.id.favorite_filter);
        // Attached before check(), so the initial full-time selection reaches mWorkType; in the
        // reverse order mWorkType would stay null and nothing would show until a button is tapped.
        mFavoriteFilter.setOnCheckedChangeListener(createFilterChangeListener());
        mFavoriteFilter.check(R.id.favorite_full_time);
        return header;
    }

    private RadioGroup.OnCheckedChangeListener createFilterChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id missing from the map yields null, which makes filterFavorites show an
                // empty list.
                mWorkType = mWorkTypeMaps.get(checkedId);
                filterFavorites();
                if (null != mAdapter) {
                    mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /**
     * There is no "all" choice: a null or empty mWorkType produces an empty list, not every
     * favorite. Favorites with workType "1", "1" and "2" and mWorkType "1" give two rows.
     */
    private void filterFavorites() {
        ArrayList<RecruitmentBean> favorites = new ArrayList<>();
        if (!TextUtils.isEmpty(mWorkType) && null != mFavorites) {
            for (RecruitmentBean bean : mFavorites) {
                if (TextUtils.equals(mWorkType, bean.workType)) {
                    favorites.add(bean);
                }
            }
        }
        if (null != mAdapter) {
            mAdapter.replace(favorites);
        }
    }

    private View.OnClickListener createDelClickListener() {
        return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The bean was tagged on this view by FavoritesAdapter.bindView; its favoriterId
                // names the record deleted on the server.
                final RecruitmentBean bean = (RecruitmentBean) v.getTag(R.id.tag_bean);
                showLoadingWindow();
                ServiceApi.delFavoriter(bean.favoriterId, new DeleteCallback() {

                    @Override
                    public void done(AVException arg0) {
                        // A null AVException means the delete succeeded; only then is the bean
                        // removed locally, so a failure leaves the row in place.
                        if (null != arg0) {
                            Toaster.toast("删除失败!");
                        } else {
                            Toaster.toast("删除成功!");
                            mFavorites.remove(bean);
                            mAdapter.remove(bean);
                        }
                        // Runs on both outcomes, closing the window opened before the request.
                        dismissLoadingWindow();
                    }
                });
            }
        };
    }

    private View.OnClickListener createDetailClickListener() {
        return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RecruitmentBean bean = (RecruitmentBean) v.getTag(R.id.tag_bean);
                startFragment(new RecruitmentPreviewFragment(), 
                        RecruitmentPreviewFragment.createDetailBundle(bean));
            }
        };
    }


}
