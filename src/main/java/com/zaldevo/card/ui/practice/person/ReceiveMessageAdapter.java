/*
 * Binds ResumeStateBean rows for received messages with the same row layout and holder pattern as
 * FavoritesAdapter. Each row shows an open or closed tag icon chosen from toState, the date from
 * updated and the sender from fromPeople. The bean is stored as a tag on the delete icon and the
 * swipe view, where the shared click listeners read it.
 */
package com.zaldevo.card.ui.practice.person;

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

public class ReceiveMessageAdapter extends HolderAdapter<ResumeStateBean> {

    /**
     * One formatter per adapter, used only from bindView; SimpleDateFormat is not thread-safe, so
     * rows must be bound on a single thread. Dates render as four-digit year, two-digit month and
     * two-digit day joined by slashes, in the default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
    
    /**
     * Both listeners are captured when a holder creates its row, so they must be set before the
     * adapter produces rows.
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
         * First placeholder takes the formatted date, second the sender's name.
         */
        private static final String BRIEF_F = "接收日期:%s   姓名：%s";

        private ImageView imgTag;
        private TextView txtName;
        private TextView txtBrief;
        private ImageView imgDel;
        private View swipeView;

        @Override
        public View creater(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_communicate, parent, false);
            imgTag = (ImageView) itemView.findViewById(R.id.tag);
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
            ResumeStateBean bean = getItem(position);
            if (null != bean) {
                int tag = R.drawable.tag_open;
                // Only a toState of exactly "1" selects tag_close; any other value, null included,
                // keeps tag_open.
                if (TextUtils.equals(bean.toState, "1")) {
                    tag = R.drawable.tag_close;
                }
                imgTag.setImageResource(tag);
                imgDel.setTag(R.id.tag_bean, bean);
                swipeView.setTag(R.id.tag_bean, bean);
                // The position placeholder gets an empty string, so only the fixed prefix of
                // NAME_F appears.
                txtName.setText(String.format(NAME_F, ""));
                // fromPeople is passed through unchanged; String.format renders a null as the text
                // "null".
                txtBrief.setText(String.format(BRIEF_F, format.format(bean.updated), bean.fromPeople));
            }
        }

    }
}
