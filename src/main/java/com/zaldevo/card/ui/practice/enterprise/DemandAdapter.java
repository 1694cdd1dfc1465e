/*
 * Turns recruitment items into rows of the item_communicate layout through the holder pattern of
 * HolderAdapter: creteHolder makes a DemandHolder, whose creater inflates and wires a row and
 * whose bindView fills it. The delete icon and the whole row take the two click listeners, which
 * are read only when a row is inflated, so both setters must run before the list first asks for
 * views.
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

public class DemandAdapter extends HolderAdapter<RecruitmentBean> {

    private View.OnClickListener mDelClickListener;
    private View.OnClickListener mDetailClicKListener;

    public void setDelClickListener(View.OnClickListener clickListener) {
        mDelClickListener = clickListener;
    }

    public void setDetailClickListener(View.OnClickListener clickListener) {
        mDetailClicKListener = clickListener;
    }

    @Override
    public int getCount() {
        // The row count is fixed at eight whatever items are held, so bindView is called for
        // positions 0 to 7.
        return 8;
    }

    @Override
    public IViewHolder creteHolder() {
        return new DemandHolder();
    }

    private class DemandHolder implements IViewHolder {

        private static final String NAME_F = "应聘职位:%s";
        private static final String BRIEF_F = "接收日期：%s 姓名：%s";
        private ImageView imgTag;
        private TextView txtName;
        private TextView txtBrief;
        private ImageView imgDel;

        @Override
        public View creater(ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_communicate, parent, false);

            imgTag = (ImageView) convertView.findViewById(R.id.tag);
            txtName = (TextView) convertView.findViewById(R.id.name);
            txtBrief = (TextView) convertView.findViewById(R.id.brief);
            imgDel = (ImageView) convertView.findViewById(R.id.detel);
            // Listeners are copied at inflation, so a later setter call does not reach rows
            // already created.
            imgDel.setOnClickListener(mDelClickListener);
            convertView.setOnClickListener(mDetailClicKListener);
            return convertView;
        }

        @Override
        public void bindView(int position, View convertView) {
            String name = "null";
            txtName.setText(String.format(NAME_F, name));
            txtBrief.setText(String.format(BRIEF_F, name, name));
        }
    }
}
