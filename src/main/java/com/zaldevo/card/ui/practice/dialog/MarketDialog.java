/*
 * Shows a dialog that lists recruitment entries and hands the one the user taps back to the
 * caller. showDialog inflates the shared list layout and shows the dialog. It then fills the
 * ListView with a MarketAdapter whose click listener copies the tapped row's bean onto the
 * dialog's root view, calls the caller's listener with that root view, and dismisses the dialog.
 * The caller reads the chosen RecruitmentBean from R.id.tag_bean on the view it receives.
 * MarketDialogAdapter is a nested adapter whose row building and binding mirror MarketAdapter.
 */
package com.zaldevo.card.ui.practice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.ui.ArrayAdapter;
import com.zaldevo.card.ui.practice.MarketAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarketDialog {

    public static void showDialog(final Context context,
                                  final ArrayList<RecruitmentBean> recruitmentBeans,
                                  final View.OnClickListener dialogClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_list, null);
        builder.setTitle("请选择要投递的职位：");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The ListView lives inside the inflated view held here, so filling it after show still
        // reaches the list on screen.
        dialog.show();

        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        final MarketAdapter marketAdapter = new MarketAdapter();
        marketAdapter.replace(recruitmentBeans);

        // Set before setAdapter, since MarketAdapter attaches the listener only to rows it creates
        // afterwards.
        marketAdapter.setPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row carries its bean under R.id.tag_bean from bindView; copying it to the
                // dialog's root view lets the caller receive one fixed view and still see which
                // entry was chosen.
                view.setTag(R.id.tag_bean, v.getTag(R.id.tag_bean));
                dialogClickListener.onClick(view);
                // Dismissed after the callback, so the caller's listener runs while the dialog is
                // still open.
                dialog.dismiss();
            }
        });
        listView.setAdapter(marketAdapter);
    }

    /**
     * Follows the same row rules as MarketAdapter: each row is created once with its holder,
     * rebound on every getView, and given the preview listener only at creation.
     */
    public static class MarketDialogAdapter extends ArrayAdapter<RecruitmentBean> {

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
                // Hidden first so a recycled row does not keep badges from the item it showed
                // before.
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
                    // Stored so the preview click listener can tell which entry the row shows.
                    view.setTag(R.id.tag_bean, item);

                    // A null imageBytes throws here; the exception is only printed and the icon
                    // keeps whatever it showed before, while undecodable bytes decode to null and
                    // clear it.
                    try {
                        byte[] bytes = item.imageBytes;
                        imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    } catch (Exception e) {
                        e.printStackTrace();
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
                        // A null or non-numeric workType throws NumberFormatException and hides
                        // the tag; otherwise parsing succeeds and the tag is shown again.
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
                            // A benefit id missing from the row yields null, the exception from
                            // setVisibility is ignored, and that benefit is skipped.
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
            // Recycled rows must already carry a MarketHolder under R.id.tag_holder, set when they
            // were created in the branch above.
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
         * Must be set before rows are built, because getView applies it only to new rows.
         */
        public View.OnClickListener mPreviewClickListener;

        public void setPreviewClickListener(View.OnClickListener listener) {
            mPreviewClickListener = listener;
        }

    }

}
