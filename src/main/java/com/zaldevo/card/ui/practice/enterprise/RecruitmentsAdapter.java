/*
 * Turns each RecruitmentBean into a list row that shows the job title on one line and the company,
 * last-update date and location below it. The holder hooks the adapter's delete and detail
 * listeners onto two views of the row. On every bind it tags both views with that row's bean, so
 * one shared listener can tell which recruitment was tapped by reading the tag.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.ui.HolderAdapter;

import java.text.SimpleDateFormat;

public class RecruitmentsAdapter extends HolderAdapter<RecruitmentBean> {

    /**
     * Shared by every row's delete icon; the row's bean comes from the tag under R.id.tag_bean.
     */
    private View.OnClickListener mDelClickListener;

    private View.OnClickListener mDetailClicKListener;

    public void setDelClickListener(final View.OnClickListener clickListener) {
        this.mDelClickListener = clickListener;
    }

    public void setDetailClickListener(final View.OnClickListener clickListener) {
        this.mDetailClicKListener = clickListener;
    }

    @Override
    public IViewHolder creteHolder() {
        return new RecruitmentHolder();
    }

    private final class RecruitmentHolder implements IViewHolder {

        private static final String BRIEF_F = "公司:%s    发布时间:%s\n地址：%s";

        private static final String NAME_F = "应聘职位:%s";

        private TextView txtName;

        private TextView txtBrief;

        private View swipeView;

        private ImageView imgDel;

        /**
         * Prints the update time as four-digit year, month and day joined by slashes; each holder
         * keeps its own formatter.
         */
        private SimpleDateFormat format = new SimpleDateFormat(
                "yyyy/MM/dd");

        public View creater(final ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_communicate, parent, false);
            txtName = (TextView) convertView.findViewById(R.id.name);
            txtBrief = (TextView) convertView.findViewById(R.id.brief);
            imgDel = (ImageView) convertView.findViewById(R.id.detel);
            // The listener is read from the field when the row is inflated, so a setter called
            // after rows exist does not reach those rows.
            imgDel.setOnClickListener(RecruitmentsAdapter.this.mDelClickListener);
            swipeView = convertView.findViewById(R.id.swipe);
            swipeView.setOnClickListener(mDetailClicKListener);
            return convertView;
        }

        /**
         * A null item leaves the recycled row showing the text and tags of whatever bean it held
         * before.
         */
        public void bindView(final int position, final View convertView) {
            RecruitmentBean demand = getItem(position);
            if (demand != null) {
                imgDel.setTag(R.id.tag_bean, demand);
                swipeView.setTag(R.id.tag_bean, demand);
                // Fills the single placeholder in NAME_F with the bean's employment text.
                txtName.setText(String.format(NAME_F, demand.employment));
                txtBrief.setText(String.format(BRIEF_F, demand.enterpriseName,
                        format.format(demand.updated), demand.enterpriseLocation));
            }
        }
    }

}
