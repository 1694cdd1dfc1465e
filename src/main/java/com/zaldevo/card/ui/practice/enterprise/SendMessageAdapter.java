/*
 * Turns each ResumeStateBean into a list row with an open or closed tag icon, a title line, and
 * the received date with the sender. The holder hooks the adapter's delete and detail listeners
 * onto two row views when it inflates the row. On each bind it tags those views with the row's
 * bean so the listeners can find which record was tapped.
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

public class SendMessageAdapter extends HolderAdapter<ResumeStateBean> {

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

        /**
         * The first placeholder takes the formatted update date and the second the sender,
         * fromPeople.
         */
        private static final String BRIEF_F = "接收日期:%s   姓名：%s";

        /**
         * The job title placeholder is filled with an empty string in bindView, so only the label
         * shows.
         */
        private static final String NAME_F = "应聘职位:%s";

        private ImageView imgTag;

        private TextView txtName;

        private TextView txtBrief;

        private View swipeView;

        private ImageView imgDel;

        /**
         * Prints dates as four-digit year, month and day joined by slashes.
         */
        private SimpleDateFormat format = new SimpleDateFormat(
                "yyyy/MM/dd");

        public View creater(final ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_communicate, parent, false);
            imgTag = (ImageView) convertView.findViewById(R.id.tag);
            txtName = (TextView) convertView.findViewById(R.id.name);
            txtBrief = (TextView) convertView.findViewById(R.id.brief);
            imgDel = (ImageView) convertView.findViewById(R.id.detel);
            // The current listener is copied into the row now; setting a listener after rows exist
            // does not change them.
            imgDel.setOnClickListener(SendMessageAdapter.this.mDelClickListener);
            swipeView = convertView.findViewById(R.id.swipe);
            swipeView.setOnClickListener(mDetailClicKListener);
            return convertView;
        }

        /**
         * A null item leaves the recycled row's old icon, text and tags in place.
         */
        public void bindView(final int position, final View convertView) {
            ResumeStateBean resume = getItem(position);
            if (resume != null) {
                // The icon is tag_close only when toState is exactly "1"; any other value, null
                // included, gives tag_open, because TextUtils.equals accepts null.
                int res = R.drawable.tag_open;
                if (TextUtils.equals(resume.toState, "1")) {
                    res = R.drawable.tag_close;
                }
                imgTag.setImageResource(res);
                // Both clickable views carry the bean, so the delete and detail listeners share
                // one way of finding it.
                imgDel.setTag(R.id.tag_bean, resume);
                swipeView.setTag(R.id.tag_bean, resume);
                txtName.setText(String.format(NAME_F, ""));
                txtBrief.setText(String.format(BRIEF_F,
                                               format.format(resume.updated),
                                               resume.fromPeople));
            }
        }
    }

}
