/*
 * Binds RecruitmentBean rows for the favorites list through HolderAdapter's holder pattern. Each
 * holder inflates one row and attaches the adapter's delete and detail listeners once. On every
 * bind it stores the row's bean as a tag on the delete icon and the swipe view, so the shared
 * listeners can tell which bean was tapped.
 */
package com.zaldevo.card.ui.practice.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.ui.HolderAdapter;

public class FavoritesAdapter extends HolderAdapter<RecruitmentBean> {
    
    /**
     * Both listeners are read only when a holder creates its row, so the setters must be called
     * before rows exist; FavoriteFragment calls them before setAdapter.
     */
    private View.OnClickListener mDelClickListener;
    private View.OnClickListener mDetailClicKListener;

    public void setDelClickListener(View.OnClickListener clickListener) {
        mDelClickListener = clickListener;
    }

    public void setDetailClickListener(View.OnClickListener clickListener) {
        mDetailClicKListener = clickListener;
    }

    @Override
    public IViewHolder creteHolder() {
        return new RecruitmentHolder();
    }

    private class RecruitmentHolder implements IViewHolder {


        private static final String NAME_F = "应聘职位:%s";
        /**
         * Filled with enterprise name and location on the first line and wages on the second;
         * NAME_F takes the employment.
         */
        private static final String BRIEF_F = "公司:%s    地址：%s\n工资%s";

        private TextView txtName;
        private TextView txtBrief;
        private ImageView imgDel;
        private View swipeView;

        @Override
        public View creater(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_communicate, parent, false);
            txtName = (TextView) itemView.findViewById(R.id.name);
            txtBrief = (TextView) itemView.findViewById(R.id.brief);
            imgDel = (ImageView) itemView.findViewById(R.id.detel);
            imgDel.setOnClickListener(mDelClickListener);
            
            swipeView = itemView.findViewById(R.id.swipe);
            swipeView.setOnClickListener(mDetailClicKListener);
            return itemView;
        }

        @Override
        public void bindView(int position, View convertView) {
            RecruitmentBean bean = getItem(position);
            // A null item leaves the recycled views showing the previous row's text and tags.
            if (null != bean) {
                imgDel.setTag(R.id.tag_bean, bean);
                swipeView.setTag(R.id.tag_bean, bean);
                txtName.setText(String.format(NAME_F, bean.employment));
                txtBrief.setText(String.format(BRIEF_F, bean.enterpriseName, bean.enterpriseLocation, bean.workWages));
            }
        }

    }

}
