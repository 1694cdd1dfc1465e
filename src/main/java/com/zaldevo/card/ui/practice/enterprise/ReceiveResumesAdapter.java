/*
 * Shows received resumes as rows of the item_communicate layout, one RecruitmentHolder per row.
 * creater inflates the row and hooks the delete icon and the swipe area to the listeners set on
 * the adapter. bindView then stamps the current ResumeStateBean on both views, so those listeners,
 * owned by the fragment, can tell which item was clicked. Because the listeners are read at
 * inflation, the setters have to be called before the list builds its first row.
 */
package com.zaldevo.card.ui.practice.enterprise;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.ui.HolderAdapter;

import java.text.SimpleDateFormat;

public class ReceiveResumesAdapter extends HolderAdapter<ResumeStateBean> {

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

        private SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");

        private static final String NAME_F = "应聘职位:%s";
        private static final String BRIEF_F = "接收日期:%s   姓名：%s";
        private ImageView imgTag;
        private TextView txtName;
        private TextView txtBrief;
        private ImageView imgDel;
        private View swipeView;


        @Override
        public View creater(ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_communicate, parent, false);

            imgTag = (ImageView) convertView.findViewById(R.id.tag);
            txtName = (TextView) convertView.findViewById(R.id.name);
            txtBrief = (TextView) convertView.findViewById(R.id.brief);
            imgDel = (ImageView) convertView.findViewById(R.id.detel);
            imgDel.setOnClickListener(mDelClickListener);

            // The detail click goes to the swipe child, not to the row root as in the other
            // adapter of this package.
            swipeView = convertView.findViewById(R.id.swipe);
            swipeView.setOnClickListener(mDetailClicKListener);
            return convertView;
        }

        @Override
        public void bindView(int position, View convertView) {
            ResumeStateBean bean = getItem(position);
            if (bean != null) {
                // A fromState of exactly "1" picks the closed tag; any other value, null included,
                // keeps the open tag, since TextUtils.equals accepts null.
                int rid = R.drawable.tag_open;
                if (TextUtils.equals(bean.fromState, "1")) {
                    rid = R.drawable.tag_close;
                }
                imgTag.setImageResource(rid);
                // Rows are recycled, so the bean is retagged on every bind; otherwise a click
                // would act on whichever item the view showed first.
                imgDel.setTag(R.id.tag_bean,bean);
                swipeView.setTag(R.id.tag_bean,bean);
                String name="";
                try {
                     name =bean.resumeBean.applicant ;
                } catch (Exception e) {
                    // resume may be missing; keep the empty name
                }
                txtName.setText(String.format(NAME_F, name));
                txtBrief.setText(String.format(BRIEF_F, format.format(bean.updated), bean.fromPeople));
            }

        }
    }
}
