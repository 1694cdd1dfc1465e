/*
 * Fills a list with recruitment entries, one row per RecruitmentBean. On first use, getView builds
 * a row through MarketHolder and stores the holder on it under R.id.tag_holder, so recycled rows
 * reuse that holder. Every call then runs bindView to rebind the row for its position. bindView
 * resets the benefit badges, fills title, place, wage, company, HTML requirements, icon and
 * work-type tag from the bean, and stores the bean on the row under R.id.tag_bean, where a click
 * listener can read it back. The click listener is attached only when a row is created, so
 * setPreviewClickListener must be called before the list builds rows.
 */
package com.zaldevo.card.ui.practice;

import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.ui.ArrayAdapter;

import java.util.List;

public class MarketAdapter extends ArrayAdapter<RecruitmentBean> {

    /**
     * Caches the row's child views, found once in creater, so bindView can set them without
     * looking them up again on every bind.
     */
    private class MarketHolder implements ArrayAdapter.IViewHolder {
        private TextView txtTitle;
        private ImageView imgIcon;
        private ImageView imgTag;
        private TextView txtLocation;
        private TextView txtWage;
        private TextView txtEnterpriseName;
        private TextView txtWorkRequirements;

        @Override
        public View creater(ViewGroup viewGroup) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_market, viewGroup, false);
            txtTitle = (TextView) view.findViewById(R.id.title);
            imgIcon = (ImageView) view.findViewById(R.id.icon);
            imgTag = (ImageView) view.findViewById(R.id.work_tag);
            txtLocation = (TextView) view.findViewById(R.id.work_location);
            txtWage = (TextView) view.findViewById(R.id.work_wage);
            txtEnterpriseName = (TextView) view.findViewById(R.id.enterprise_name);
            txtWorkRequirements = (TextView) view.findViewById(R.id.requirement);
            return view;
        }

        @Override
        public void bindView(int index, View view) {
            // All five benefit badges are hidden first because a recycled row still shows the
            // previous item's badges; the loop below then reveals only this item's.
            final View benefitX = view.findViewById(R.id.insurance);
            benefitX.setVisibility(View.GONE);
            final View benefitXI = view.findViewById(R.id.annual_leave);
            benefitXI.setVisibility(View.GONE);

            final View benefitXII = view.findViewById(R.id.accommodation);
            benefitXII.setVisibility(View.GONE);
            final View benefitXV = view.findViewById(R.id.subsidy);
            benefitXV.setVisibility(View.GONE);
            final View benefitXVI = view.findViewById(R.id.travel);
            benefitXVI.setVisibility(View.GONE);

            final RecruitmentBean item = getItem(index);
            if (item != null) {
                // Read back by click listeners, such as the one MarketDialog installs, to learn
                // which entry was tapped.
                view.setTag(R.id.tag_bean, item);

                // A null imageBytes throws here and is swallowed, and the icon is cleared.
                // Undecodable bytes give a null bitmap, which clears the icon too.
                try {
                    byte[] bytes = item.imageBytes;
                    imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (Exception e) {
                    e.printStackTrace();
                    imgIcon.setImageBitmap(null);
                }

                // 职位
                txtTitle.setText(item.employment);
                // 工作地点
                txtLocation.setText(item.enterpriseLocation);
                // 工作薪资
                txtWage.setText(item.workWages);
                // 公司名称
                txtEnterpriseName.setText(item.enterpriseName);
                // 入职要求
                txtWorkRequirements.setText(Html.fromHtml(item.workRequirements));

                // 设置工作类别标识
                try {
                    // A null or non-numeric workType throws NumberFormatException and hides the
                    // tag; a number makes the tag visible again, which a recycled row that was
                    // hidden needs.
                    final int type = Integer.valueOf(item.workType);
                    imgTag.setVisibility(View.VISIBLE);
                    imgTag.setImageResource(WorkType.getWorkType(type).iconResId);
                } catch (NumberFormatException e) {
                    imgTag.setVisibility(View.GONE);
                }

                // 员工福利
                final List<Benefit> benefits = item.getEmployeeBenefit();
                for (Benefit benefit : benefits) {
                    try {
                        // A benefit whose id has no view in this row gives null, the resulting
                        // exception is swallowed, and that benefit is skipped.
                        View benefitView = view.findViewById(benefit.id);
                        benefitView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketHolder h;
        // A null convertView means there is no row to recycle, so a fresh holder and view are
        // built; otherwise the row must already carry a MarketHolder under R.id.tag_holder.
        if (convertView == null) {
            // create holder and setup view
            h = new MarketHolder();
            convertView = h.creater(parent);
            // associate view holder with view
            convertView.setTag(R.id.tag_holder, h);
            // apply the click listener
            convertView.setOnClickListener(mPreviewClickListener);
        } else {
            // grab existing view holder
            h = (MarketHolder) convertView.getTag(R.id.tag_holder);
        }
        h.bindView(position, convertView);
        return convertView;
    }

    /**
     * Read only in getView when a new row is created; rows built earlier keep whatever listener
     * was set at that time.
     */
    public View.OnClickListener mPreviewClickListener;

    public void setPreviewClickListener(View.OnClickListener listener) {
        mPreviewClickListener = listener;
    }

}
