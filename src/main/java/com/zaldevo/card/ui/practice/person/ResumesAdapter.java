/*
 * List adapter for the user's resumes, where each row shows the applied position and the creation
 * date. Each bind stores the row's ResumeBean as a tag on the delete icon and on the swipe area.
 * This lets the two listeners, which all rows share, find the clicked resume. The listeners are
 * attached when a row is created, so they must be set before the list first builds its rows.
 */
package com.zaldevo.card.ui.practice.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.ui.HolderAdapter;

import java.text.SimpleDateFormat;

public class ResumesAdapter extends HolderAdapter<ResumeBean> {

    /**
     * Shared by every row; the clicked view's R.id.tag_bean tag tells the listener which resume it
     * belongs to.
     */
    private View.OnClickListener mDelClickListener;
    private View.OnClickListener mDetailClicKListener;

    public void setDelClickListener(View.OnClickListener delClickListener) {
        mDelClickListener = delClickListener;
    }

    public void setDetailClickListener(View.OnClickListener detailClicKListener) {
        mDetailClicKListener = detailClicKListener;
    }

    @Override
    public IViewHolder creteHolder() {
        // Called once for each row view; the holder keeps that row's child views for later binds.
        return new RecruitmentHolder();
    }

    private class RecruitmentHolder implements IViewHolder {

        private TextView txtName;
        private ImageView imgTag;
        private TextView txtBrief;
        private ImageView imgDel;
        private View swipeView;
        /**
         * Each holder has its own formatter. The brief text puts the applicant field first, then
         * the date as year/month/day joined by slashes.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        private static final String NAME_F = "应聘职位:%s   创建日期:%s ";

        @Override
        public View creater(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_communicate, parent, false);
            imgTag = (ImageView) itemView.findViewById(R.id.tag);
            txtName = (TextView) itemView.findViewById(R.id.name);
            // The name line is hidden; the row shows only the brief line.
            txtName.setVisibility(View.GONE);
            txtBrief = (TextView) itemView.findViewById(R.id.brief);
            imgDel = (ImageView) itemView.findViewById(R.id.detel);
            // Takes whichever listener is stored at creation time, so setting a listener later
            // does not reach rows that already exist.
            imgDel.setOnClickListener(mDelClickListener);
            swipeView = itemView.findViewById(R.id.swipe);
            swipeView.setOnClickListener(mDetailClicKListener);
            return itemView;
        }

        @Override
        public void bindView(int i, View view) {
            ResumeBean bean = getItem(i);
            if (bean != null) {
                // Every resume row gets the same tag_open icon.
                int tag = R.drawable.tag_open;
                imgTag.setImageResource(tag);
                // The tags are rewritten on every bind, so a reused row points at its current
                // resume and not the one it showed before.
                imgDel.setTag(R.id.tag_bean, bean);
                swipeView.setTag(R.id.tag_bean, bean);
                // createAt must hold a date; the formatter throws IllegalArgumentException for
                // anything that is not a Date or a Number.
                txtBrief.setText(String.format(NAME_F, bean.applicant, format.format(bean.createAt)));
            }
        }
    }
}
